/*
 * Keeps a VideoView within a fixed width-to-height ratio by shrinking whichever side is too long,
 * so the result always fits inside the size the parent offers.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {
    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 测量视频的宽度和高度
        int videoHeight = getDefaultSize(getHeight(), heightMeasureSpec);
        int videoWidth = getDefaultSize(getWidth(), widthMeasureSpec);
        // 避免异常情况
        if (videoWidth == 0 || videoHeight == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // 设置最大尺寸
        if ((double) videoWidth / videoHeight > 2.1666666) {
            videoWidth = (int) (videoHeight * 2.1666666);
        } else {
            videoHeight = (int) (videoWidth / 2.1666666);
        }
        setMeasuredDimension(videoWidth, videoHeight);
    }
}

/*
 * Holds one spreadsheet row's product data, filled column by column by ExcelManager and converted
 * to JSON with Gson for its log line; the price stays the cell's text, while the game number is
 * parsed to an int.
 */
package org.cocos2dx.lua.utils;

public class ProductInfoBean {

    // 产品id
    private String googleId;

    // 游戏内部编号
    private int gameId;

    // 商品描述
    private String submitDesc;

    // 固定价格
    private String fixPrice;

    public String getGoogleId() {
        return googleId;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getSubmitDesc() {
        return submitDesc;
    }

    public void setSubmitDesc(String submitDesc) {
        this.submitDesc = submitDesc;
    }

    public String getFixPrice() {
        return fixPrice;
    }

    public void setFixPrice(String fixPrice) {
        this.fixPrice = fixPrice;
    }
}

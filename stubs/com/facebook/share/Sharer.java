// Stand-in for the Facebook SDK's share result type.
package com.facebook.share;

public interface Sharer {
    class Result {
    }
}

// Stand-in for the Naver game SDK's upload steps (not served).
package a.b.a.a.a.t.b;

public enum b {
    PHOTO_UPLOAD, API_CALL, DONE, CANCEL
}

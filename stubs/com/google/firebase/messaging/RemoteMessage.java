// Stand-in for Firebase's message type (not served): sender, title and body; a data-only
// message has no notification part.
package com.google.firebase.messaging;

public class RemoteMessage {
    private final String from;
    private final Notification notification;

    /**
     * Firebase builds a message from a Bundle; this stub takes sender, title and body directly.
     */
    public RemoteMessage(String from, String title, String body) {
        this.from = from;
        this.notification = new Notification(title, body);
    }

    public RemoteMessage(String from) {
        this.from = from;
        this.notification = null;
    }

    public String getFrom() {
        return from;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}

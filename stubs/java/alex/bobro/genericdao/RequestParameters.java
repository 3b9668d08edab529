/*
 * Replacement of the GenericDao ORM (alex.bobro.genericdao), which no registry serves: written
 * from the app's callers alone, with only the members they use.
 */
package alex.bobro.genericdao;

/**
 * How a save or load treats relations, and when a batch save tells observers.
 */
public class RequestParameters {

    /**
     * FULL: the entity and its related entities; JUST_PARENT: only the entity's own row (loads
     * still fill MANY_TO_ONE fields from the joined row); JUST_NESTED: only the related entities.
     */
    public enum RequestMode {
        FULL, JUST_NESTED, JUST_PARENT
    }

    /**
     * FOR_EACH: each written row notifies its item URI; AFTER_ALL: a batch notifies its table URI
     * once at the end.
     */
    public enum NotificationMode {
        FOR_EACH, AFTER_ALL
    }

    private final RequestMode requestMode;
    private final NotificationMode notificationMode;

    private RequestParameters(RequestMode requestMode, NotificationMode notificationMode) {
        this.requestMode = requestMode;
        this.notificationMode = notificationMode;
    }

    RequestMode getRequestMode() {
        return requestMode;
    }

    NotificationMode getNotificationMode() {
        return notificationMode;
    }

    static RequestParameters defaults() {
        return new Builder().build();
    }

    public static class Builder {
        private RequestMode requestMode = RequestMode.FULL;
        private NotificationMode notificationMode = NotificationMode.FOR_EACH;

        public Builder withRequestMode(RequestMode requestMode) {
            this.requestMode = requestMode;
            return this;
        }

        public Builder withNotificationMode(NotificationMode notificationMode) {
            this.notificationMode = notificationMode;
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(requestMode, notificationMode);
        }
    }
}

/*
 * Event payload classes; the single one carries whether a password change succeeded.
 */
package cc.raltanix.app.utils;

public class Events {

    /**
     * The flag is public and also has a getter, so subscribers may read it either way.
     */
    public static class EventModifyPassword  {
        public boolean passwordModified;

        public EventModifyPassword(boolean passwordModified) {
            this.passwordModified = passwordModified;
        }

        public boolean isPasswordModified() {
            return passwordModified;
        }
    }
}

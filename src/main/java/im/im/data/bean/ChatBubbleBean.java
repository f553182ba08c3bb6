/*
 * Describes one chat bubble style: its display name, image path, style type and a selected flag.
 * Selected is the only field with a setter, so a screen can move the selection between beans while
 * name, type and path stay as the four-argument constructor set them.
 */
package im.im.data.bean;

public class ChatBubbleBean {
    private boolean selected;
    private String name;
    private BUBBLE_TYPE bubbleType;
    private String imagePath;

    public ChatBubbleBean() {
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public BUBBLE_TYPE getBubbleType() {
        return bubbleType;
    }

    public ChatBubbleBean(boolean selected, String name, BUBBLE_TYPE bubbleType, String imagePath) {
        this.selected = selected;
        this.name = name;
        this.bubbleType = bubbleType;
        this.imagePath = imagePath;
    }

    public enum BUBBLE_TYPE {
        SYSTEM,
        MAGICCAT,
        NOTEPAD,
        RABBIT,
        GEOMETRY,
        EYES;

        /**
         * Gives the lower-case name of each constant, so MAGICCAT yields "magiccat". The final
         * super call is reached only by a constant added later without its own branch, which then
         * yields its upper-case enum name.
         */
        @Override
        public String toString() {
            if (this == SYSTEM) {
                return "system";
            } else if (this == MAGICCAT) {
                return "magiccat";
            } else if (this == NOTEPAD) {
                return "notepad";
            } else if (this == RABBIT) {
                return "rabbit";
            } else if (this == GEOMETRY) {
                return "geometry";
            } else if (this == EYES) {
                return "eyes";
            }
            return super.toString();
        }
    }
}

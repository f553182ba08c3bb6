package im.utils.bubble;

public class BubbleManage {
}

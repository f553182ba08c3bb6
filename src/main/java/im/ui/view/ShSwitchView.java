package im.ui.view;

public class ShSwitchView extends android.view.View {
    public ShSwitchView(android.content.Context c) { super(c); }
}

package cc.raltanix.app.view.interfaces;

public interface IPersonMessageCallBack {

    /**
     * A sender's avatar was tapped, giving the sender's id, name and avatar; onRowLongClick and
     * onRowClick get the position of the pressed or tapped row.
     */
    public void onAvatarClick(String userId, String userName, String avatarUrl);

    public void onRowLongClick(int position);

    public void onRowClick(int position);
}

// Replaces EmoticonClickListener of XhsEmoticonsKeyboard (sj.keyboard.interfaces): told when an
// emoticon cell or the delete cell of an emoticon page is clicked.
package sj.keyboard.interfaces;

public interface EmoticonClickListener<T> {
    /** o is the clicked emoticon (null for the delete cell); actionType is the page set's. */
    void onEmoticonClick(T o, int actionType, boolean isDelBtn);
}

package im.ui.view.sortlist;

public class CharacterParser {
}

// Stand-in for FTB Library's Icon: an icon, saying what it shows.
package dev.ftb.mods.ftblibrary.icon;

public class Icon {
    private final String shows;

    protected Icon(String shows) {
        this.shows = shows;
    }

    public static Icon getIcon(String id) {
        return new Icon(id);
    }

    @Override
    public String toString() {
        return shows;
    }
}

package userdata;

import java.util.ArrayList;

/**
 * The ids of the contents (places) of a challenge that the user has checked in at.
 */
public class UserCheckins {

    /**
     * Starts empty. The getter hands out this same list, so changes to it show here.
     */
    private ArrayList<String> contentIds = new ArrayList<>();

    public ArrayList<String> getContentIds() {
        return contentIds;
    }

    public void setContentIds(ArrayList<String> contentIds) {
        this.contentIds = contentIds;
    }
}

package challenges;

import com.ixlelio.wsutils.objects.AlertMessage;
import com.ixlelio.wsutils.objects.CacheableData;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Contents;

import userdata.UserCheckins;

/**
 * A check-in challenge as the backend sends it (read by CheckinChallengeReader): its main content
 * (title, terms text), the places to check in at, an optional alert and the user's check-ins.
 */
public class CheckinChallenge extends CacheableData {

    /**
     * Every field starts as null and stays so until set; the getters hand back the stored objects
     * as they are.
     */
    private Content mainContent;
    private Contents contents;
    private AlertMessage alertMessage;
    /**
     * The user's own check-ins, kept apart from contents, which holds the places to check in at.
     */
    private UserCheckins userCheckins;

    public Content getMainContent() {
        return mainContent;
    }

    public void setMainContent(Content mainContent) {
        this.mainContent = mainContent;
    }

    public Contents getContents() {
        return contents;
    }

    public void setContents(Contents contents) {
        this.contents = contents;
    }

    public AlertMessage getAlertMessage() {
        return alertMessage;
    }

    public void setAlertMessage(AlertMessage alertMessage) {
        this.alertMessage = alertMessage;
    }

    public UserCheckins getUserCheckins() {
        return userCheckins;
    }

    public void setUserCheckins(UserCheckins userCheckins) {
        this.userCheckins = userCheckins;
    }
}

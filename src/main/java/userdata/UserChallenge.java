/*
 * Mutable holder filled only through its setters, with no checks, so pointsAchived may exceed
 * pointsNeeded and completed is stored on its own rather than derived from the points.
 */
package userdata;

/**
 * The user's progress in the challenge of one content (read by UserChallengeReader).
 */
public class UserChallenge {

    private String contentId;
    private int pointsNeeded;
    private int pointsAchived;
    private boolean completed;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public int getPointsNeeded() {
        return pointsNeeded;
    }

    public void setPointsNeeded(int pointsNeeded) {
        this.pointsNeeded = pointsNeeded;
    }

    public int getPointsAchived() {
        return pointsAchived;
    }

    public void setPointsAchived(int pointsAchived) {
        this.pointsAchived = pointsAchived;
    }

    /**
     * The boolean getter is named getCompleted rather than isCompleted.
     */
    public boolean getCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
}

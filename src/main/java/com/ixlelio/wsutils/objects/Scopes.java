/*
 * Holds a user's permission set: a numeric user level plus five independent flags, each read
 * through a can-prefixed getter and written through a matching setter. A new Scopes grants
 * nothing, with level 0 and every flag false.
 */
package com.ixlelio.wsutils.objects;

public class Scopes {

    /**
     * Level constants are ranked by their numeric values, not their declaration order; LIVEEDITOR
     * (600) is declared before EDITOR (400). setUserlevel accepts any int, and no method here
     * compares the level with the flags.
     */
    public static final int USER_LEVEL_NONE = 0;
    public static final int USER_LEVEL_USER = 200;
    public static final int USER_LEVEL_LIVEEDITOR = 600;
    public static final int USER_LEVEL_EDITOR = 400;
    public static final int USER_LEVEL_MANAGER = 800;
    public static final int USER_LEVEL_ADMIN = 1000;

    private static final String TAG = Scopes.class.getCanonicalName();

    private int userlevel;
    private boolean R;
    private boolean W;
    private boolean D;
    private boolean M;
    private boolean I;

    public Scopes () {
        userlevel = 0;
        R = false;
        W = false;
        D = false;
        M = false;
        I = false;
    }

    public boolean canDelete () {
        return D;
    }

    public boolean canInvite () {
        return I;
    }

    public boolean canModify () {
        return M;
    }

    public boolean canRead () {
        return R;
    }

    public boolean canWrite () {
        return W;
    }

    public int getUserlevel () {
        return userlevel;
    }

    public void setDelete (boolean D) {
        this.D = D;
    }

    public void setInvite (boolean I) {
        this.I = I;
    }

    public void setModify (boolean M) {
        this.M = M;
    }

    public void setRead (boolean R) {
        this.R = R;
    }

    public void setUserlevel (int userlevel) {
        this.userlevel = userlevel;
    }

    public void setWrite (boolean W) {
        this.W = W;
    }

    @Override
    public String toString() {
        return "Scopes{" +
                "userlevel='" + userlevel +
                "', R='" + R +
                "', W='" + W +
                "', D='" + D +
                "', M='" + M +
                "', I='" + I +
                "'}";
    }
}

/*
 * One leaderboard entry, with number, name, image and points all kept as strings, so sorting or
 * adding points needs parsing first. The class only stores what it is given and checks nothing.
 */
package com.calritix.item;

public class ItemLeaderBoard {

    private String userNumber;
    private String userName;
    private String userImage;
    private String userPoint;

    public String getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getUserPoint() {
        return userPoint;
    }

    public void setUserPoint(String userPoint) {
        this.userPoint = userPoint;
    }
}

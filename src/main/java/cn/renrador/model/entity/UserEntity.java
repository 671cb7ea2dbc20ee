package cn.renrador.model.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * The account the account server answers with on login, register and profile update; also kept
 * as JSON by PreferencesUtil. error is the server's code: "0" means success.
 */
@Entity
public class UserEntity {

    @Id
    private Long userID;
    private String account;
    private String userName;
    private String about;
    /**
     * 0 unset, 1 male, 2 female.
     */
    private int sex;
    private String avatar;
    private String phoneNumber;
    private String extID;
    private String extSource;
    private String fileIdent;

    @Transient
    private String error;

    @Generated(hash = 1433178141)
    public UserEntity() {
    }

    @Generated(hash = 2057245390)
    public UserEntity(Long userID, String account, String userName, String about, int sex,
            String avatar, String phoneNumber, String extID, String extSource, String fileIdent) {
        this.userID = userID;
        this.account = account;
        this.userName = userName;
        this.about = about;
        this.sex = sex;
        this.avatar = avatar;
        this.phoneNumber = phoneNumber;
        this.extID = extID;
        this.extSource = extSource;
        this.fileIdent = fileIdent;
    }

    /**
     * An answer without a user id carries only an error.
     */
    public boolean isEmpty() {
        return userID == null;
    }

    public Long getUserID() {
        return userID;
    }

    public void setUserID(Long userID) {
        this.userID = userID;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getExtID() {
        return extID;
    }

    public void setExtID(String extID) {
        this.extID = extID;
    }

    public String getExtSource() {
        return extSource;
    }

    public void setExtSource(String extSource) {
        this.extSource = extSource;
    }

    public String getFileIdent() {
        return fileIdent;
    }

    public void setFileIdent(String fileIdent) {
        this.fileIdent = fileIdent;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * Covers the fields the profile screen edits, so a changed hash means unsaved edits.
     */
    @Override
    public String toString() {
        return "UserEntity{userName=" + userName + ", about=" + about + ", sex=" + sex
                + ", avatar=" + avatar + "}";
    }
}

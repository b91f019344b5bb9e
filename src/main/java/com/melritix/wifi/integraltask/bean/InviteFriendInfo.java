/*
 * Holds one invited-friend row and maps its numeric process code to the label and color resource
 * the friend list shows. Codes 1 to 5 have labels, while 0 and any other value give an empty label
 * and the black color. Codes 2 to 4 share the red color and 5 uses gray.
 */
package com.melritix.wifi.integraltask.bean;

import com.melritix.wifi.integraltask.R;

public class InviteFriendInfo {
    private String nickName;
    private String fid;
    private String imgUrl;
    private int process;

    /**
     * Reads and writes the nickName field; the list adapter uses this getter for the name text.
     */
    public String getNikeName() {
        return nickName;
    }

    public void setNikeName(String nikeName) {
        nickName = nikeName;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }


    public int getProcess() {
        return process;
    }

    /**
     * Gives the label for the current process code. For example, process 3 returns the third
     * warning text and 7 falls to the empty default.
     */
    public String getProcessDec() {
        switch (process) {
            case 0:
                return "";
            case 1:
                return "领积分";

            case 2:
                return "未登录";
            case 3:
                return "未认证上网";
            case 4:
                return "未加速上网";
            case 5:
                return "邀请失败";
            default:
                return "";
        }
    }

    /**
     * Returns a color resource id, not a color value; the caller resolves it through
     * getResources().getColor.
     */
    public int getProcessDecColor() {
        switch (process) {
            case 1:
                return R.color.text_black;
            case 2:
            case 3:
            case 4:
                return R.color.invite_friend_process_red;
            case 5:
                return R.color.text_gray;
            default:
                return R.color.text_black;
        }
    }

    public void setProcess(int process) {
        this.process = process;
    }

}

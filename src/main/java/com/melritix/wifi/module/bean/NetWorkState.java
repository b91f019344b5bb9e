/*
 * Value holder for one row of a network status list: a value, a caption and whether a divider line
 * follows. The static init builds the fixed three rows from the VIP flag and an end time.
 */
package com.melritix.wifi.module.bean;

import com.blankj.utilcode.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class NetWorkState {
    String name;
    String nameDec;
    boolean showLine;

    public NetWorkState(String name, String nameDec, boolean showLine) {
        this.name = name;
        this.nameDec = nameDec;
        this.showLine = showLine;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameDec() {
        return nameDec;
    }

    public void setNameDec(String nameDec) {
        this.nameDec = nameDec;
    }

    public boolean isShowLine() {
        return showLine;
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }

    /**
     * 网络连接状态列表
     */
    public static List<NetWorkState> init(boolean vip, long time) {
        List<NetWorkState> list = new ArrayList<>();
        list.add(new NetWorkState("安全", "当前网络环境", false));

        // Remaining time is the span between time and now, built by the utility with precision 3,
        // so at most three units are shown.
        String fitTimeSpan = TimeUtils.getFitTimeSpan(time, System.currentTimeMillis(), 3);
        // This row's line shows only for non-VIP users; for VIP users the line moves to the speed
        // row below.
        list.add(new NetWorkState(fitTimeSpan, "剩余上网时长", !vip));

        if (vip) {
            // nextInt(15) gives 0 to 14, so VIP users see 80% to 94%; the %% in the format prints
            // a literal percent sign.
            int nextInt = new Random().nextInt(15);
            String userNum = String.format(Locale.CHINA, "%d%%用户", 80 + nextInt);
            list.add(new NetWorkState(userNum, "网速超过全院", true));
        } else {
            // The non-VIP range is 30 plus 0 to 24, which is 30% to 54%, and this last row shows
            // no line.
            int nextInt1 = new Random().nextInt(25);
            String userNum1 = String.format(Locale.CHINA, "%d%%用户", 30 + nextInt1);
            list.add(new NetWorkState(userNum1, "网速超过全院", false));
        }
        return list;
    }
}

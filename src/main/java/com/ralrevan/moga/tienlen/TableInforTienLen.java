/*
 * Parses the server's "$"-separated table packet into the table's fields, the seat circle and a
 * new player list, then answers seat-distance and deposit queries from that state. Both decode
 * methods read fixed header fields and swap in a newly parsed CircleGo only when that parse
 * succeeds. They then read five fields per player and require a timeout and return code. Trailing
 * sections are optional, and a missing one still returns true. The circle lives in a static field,
 * so every instance reads and replaces the same one.
 */
package com.ralrevan.moga.tienlen;

import com.ralrevan.entity.StaticInfomationEntity;
import com.ralrevan.entity.UserInfor;
import com.ralrevan.util.Lib;

public class TableInforTienLen extends TableInfor {

    /**
     * Static, so constructing any instance or decoding any packet replaces the circle that every
     * instance sees; getDistance and IsContainsPlayer read it.
     */
    public static CircleGo cirGo = null;

    public TableInforTienLen() {
        boss = "";
        flag = "";
        draw = "";
        group = "";
        state = 0;

        arrPerson.removeAllElements();
        depositPoint = 0;
        cirGo = new CircleGo();
        timeout = 0;
        retCode = 0;
    }

    /**
     * Returns false on a bad tag, circle or required field, and header fields assigned before that
     * point keep their new values. After the tag come group, boss, draw, flag, state, room id,
     * room index, deposit, circle and player count, then the players, timeout and return code, and
     * finally optional icon and reason sections.
     */
    public boolean decodeTableInfor(String strPacket) {

        String[] arrField = Lib.split(strPacket, "$");
        if (arrField.length < 11)
            return false;
        if (!"TableInfor".equals(arrField[0]))
            return false;

        int i = 1;
        group = arrField[i++];
        boss = arrField[i++];
        draw = arrField[i++];
        flag = arrField[i++];

        state = Lib.strToInteger(arrField[i++]);
        roomid = arrField[i++];
        roomindex = arrField[i++];
        depositPoint = Lib.strToInteger(arrField[i++]);

        // The circle is parsed into a temporary object so that a failed parse leaves the current
        // circle in place.
        CircleGo cirTmp = new CircleGo();
        if (this.cirGo.reverseToMeNew(arrField[i++], cirTmp)) {

            this.cirGo = null;
            this.cirGo = cirTmp;
        } else
            return false;

        // Each player takes five fields, and this length check counts five per player.
        int count = Lib.strToInteger(arrField[i++]);
        // The player count sits at index 10, so players start at index 11; for example, a count of
        // 2 needs at least 21 fields.
        if (arrField.length < 5 * count + 11)
            return false;
        // The list is cleared only after the length check, so a packet rejected earlier keeps the
        // old players.
        arrPerson.removeAllElements();
        for (int t = 0; t < count; t++) {
            UserInfor userInfo = new UserInfor();
            userInfo.userID = (arrField[i++]);
            userInfo.userPoint = Lib.strToInteger(arrField[i++]);

            // first character is the sign: 'p' positive, 'n' negative
            String strPoint = arrField[i++];
            // A sign with no digits rejects the packet, leaving the players read so far in the
            // list.
            if (strPoint.length() < 2)
                return false;
            char first = strPoint.charAt(0);
            // Replacing the sign with '0' turns, for example, "n15" into "015", which the n branch
            // negates to -15; any other first character gives 0.
            strPoint = strPoint.replace(first, '0');

            if (first == 'p') {
                userInfo.statePoint = Lib.strToInteger(strPoint);
            } else if (first == 'n') {
                userInfo.statePoint = -Lib.strToInteger(strPoint);
            } else {
                userInfo.statePoint = 0;
            }

            userInfo.userLevel = Lib.strToInteger(arrField[i++]);
            userInfo.userExp = Lib.strToInteger(arrField[i++]);
            arrPerson.addElement(userInfo);
        }

        // Timeout and return code are required; after them, a packet that ends early still counts
        // as success.
        if (arrField.length < i + 2) {
            return false;
        } else {
            timeout = Lib.strToInteger(arrField[i++]);
            retCode = Lib.strToInteger(arrField[i++]);
        }
        if (arrField.length < i + 1) {
            return true;
        }
        count = Lib.strToInteger(arrField[i++]);
        if (arrField.length < i + 1) {
            return true;
        }
        // Icons are applied only when their count matches the player list, so three players need
        // exactly three icon names; otherwise both the icon and reason sections are skipped.
        if (arrPerson != null && arrPerson.size() == count) {
            if (arrField.length < i + count) {
                return true;
            }
            for (int t = 0; t < count; t++) {
                UserInfor userInfo = (UserInfor) arrPerson.elementAt(t);
                String icon_name = arrField[i++];
                if (Lib.isBlank(icon_name))
                    icon_name = "non_avatar.png";
                userInfo.icon_name = icon_name;
            }
            // reason state per player
            if (arrField.length < i + 1) {
                return true;
            }
            count = Lib.strToInteger(arrField[i++]);
            if (arrField.length < i + 1) {
                return true;
            }
            // Reason strings are indexed into arrPerson, so a count larger than its size is
            // skipped.
            if (arrField.length < i + count || count > arrPerson.size()) {
                return true;
            }
            // Reasons fill the first count players in order, and players beyond count are left
            // untouched.
            for (int t = 0; t < count; t++) {
                UserInfor userInfo = (UserInfor) arrPerson.elementAt(t);
                String strReason = arrField[i++];
                if (Lib.isBlank(strReason))
                    strReason = "";
                userInfo.strReasonState = strReason;

            }
        }

        return true;
    }

    /**
     * Uses the same layout as decodeTableInfor, without room id, room index or reasons, so players
     * start at index 9 and a count of 2 needs at least 19 fields.
     */
    public boolean decodeFullTableInfor(String strPacket) {

        String[] arrField = Lib.split(strPacket, "$");
        if (arrField.length < 9)
            return false;
        if (!"TableInfor".equals(arrField[0]))
            return false;

        int i = 1;
        group = arrField[i++];
        boss = arrField[i++];
        draw = arrField[i++];
        flag = arrField[i++];
        state = Lib.strToInteger(arrField[i++]);
        depositPoint = Lib.strToInteger(arrField[i++]);
        CircleGo cirTmp = new CircleGo();
        if (this.cirGo.reverseToMeNew(arrField[i++], cirTmp)) {
            this.cirGo = null;
            this.cirGo = cirTmp;
        } else
            return false;

        int count = Lib.strToInteger(arrField[i++]);
        if (arrField.length < 5 * count + 9)
            return false;
        arrPerson.removeAllElements();
        for (int t = 0; t < count; t++) {
            UserInfor userInfo = new UserInfor();
            userInfo.userID = (arrField[i++]);
            userInfo.userPoint = Lib.strToInteger(arrField[i++]);

            String strPoint = arrField[i++];
            if (strPoint.length() < 2)
                return false;
            char first = strPoint.charAt(0);
            strPoint = strPoint.replace(first, '0');

            if (first == 'p') {
                userInfo.statePoint = Lib.strToInteger(strPoint);
            } else if (first == 'n') {
                userInfo.statePoint = -Lib.strToInteger(strPoint);
            } else {
                userInfo.statePoint = 0;
            }

            userInfo.userLevel = Lib.strToInteger(arrField[i++]);
            userInfo.userExp = Lib.strToInteger(arrField[i++]);
            arrPerson.addElement(userInfo);
        }
        if (arrField.length < i + 2) {
            return false;
        } else {
            timeout = Lib.strToInteger(arrField[i++]);
            retCode = Lib.strToInteger(arrField[i++]);
        }
        if (arrField.length < i + 1) {
            return true;
        }
        count = Lib.strToInteger(arrField[i++]);
        if (arrField.length < i + 1) {
            return true;
        }
        if (arrPerson != null && arrPerson.size() == count) {

            if (arrField.length < i + count) {
                return true;
            }
            for (int t = 0; t < count; t++) {
                UserInfor userInfo = (UserInfor) arrPerson.elementAt(t);
                String icon_name = arrField[i++];
                if (Lib.isBlank(icon_name))
                    icon_name = "non_avatar.png";
                userInfo.icon_name = icon_name;
            }
        }

        return true;
    }

    /**
     * Counts the seats strictly between the flag holder and nameUser going forward around the
     * circle: with 4 seats, flag at 1 and user at 3 give 1, and flag at 3 and user at 1 give 1 + 4
     * - 3 - 1 = 1. Returns 0 with fewer than two entries or when either name is missing.
     */
    int getDistance(String nameUser) {
        int distance = 0;
        int count = cirGo.listGo.size();
        if (count >= 2) {
            int ii = 0;
            int f = -1;
            int m = -1;
            String name = "";
            for (int i = 0; i < count; i++) {
                name += " " + cirGo.listGo.elementAt(i).toString();
            }

            // The scan stops after two matches; if nameUser is the flag holder, both match at the
            // same index and the result is count - 1.
            for (int i = 0; i < count && ii < 2; i++) {
                name = cirGo.listGo.elementAt(i).toString();
                if (name.equals(TableInforTienLen.this.flag)) {
                    f = i;
                    ii++;
                }
                if (name.equals(nameUser)) {
                    m = i;
                    ii++;
                }
            }
            if (f >= 0 && m >= 0) {
                distance = (m - f) > 0 ? (m - f - 1) : (m + count - f - 1);
            }
        }
        return distance;
    }

    @Override
    public boolean IsContainsPlayer(String string) {
        // Looks up StaticInfomationEntity.user_name in the circle's user list, returning false
        // when no circle or list exists.
        if (cirGo == null || cirGo.listUser == null)
            return false;
        return cirGo.listUser.contains(StaticInfomationEntity.user_name);
    }

    @Override
    public int GetDepositeMin() {
        // The minimum is three times the table deposit; for example, 100 gives 300.
        return depositPoint * 3;
    }
}

/*
 * Maps NIM message and session type enums to the integer codes sent over the Flutter channel, and
 * maps the codes back. Each direction is a chain of equality checks. Both directions of a pair
 * must list the same codes, or a value sent to Dart will not decode back to the same enum.
 */
package com.lanravik.nim_plugin;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

class MsgUtils {

    private static MsgUtils instance;

    static MsgUtils getInstance(){
        if (instance == null) {
            synchronized (MsgUtils.class) {
                if (instance == null) {
                    instance = new MsgUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Codes run from 0 to 10 in the order checked here. Any other value, including null, returns
     * -1, which msgTypeFormInteger turns into undef.
     */
    int msgTypeToInteger(MsgTypeEnum msgTypeEnum){
        if (msgTypeEnum == MsgTypeEnum.text){
            return 0;
        }
        else if (msgTypeEnum == MsgTypeEnum.image){
            return 1;
        }else if (msgTypeEnum == MsgTypeEnum.audio){
            return  2;
        }else if (msgTypeEnum == MsgTypeEnum.video){
            return  3;
        }else if (msgTypeEnum == MsgTypeEnum.location){
            return  4;
        }else if (msgTypeEnum == MsgTypeEnum.file){
            return  5;
        }else if (msgTypeEnum == MsgTypeEnum.avchat){
            return  6;
        }else if (msgTypeEnum == MsgTypeEnum.notification){
            return  7;
        }else if (msgTypeEnum == MsgTypeEnum.tip){
            return  8;
        }else if (msgTypeEnum == MsgTypeEnum.robot){
            return  9;
        }else if (msgTypeEnum == MsgTypeEnum.custom){
            return  10;
        }
        return -1;
    }

    /**
     * type must be non-null, because each comparison unboxes it. Codes outside 0 to 10 fall
     * through to undef: 11 or -1 give undef, while 9 gives robot.
     */
    MsgTypeEnum msgTypeFormInteger(Integer type){
        if (type == 0){
            return MsgTypeEnum.text;
        }
        else if (type == 1){
            return MsgTypeEnum.image;
        }else if (type == 2){
            return MsgTypeEnum.audio;
        }else if (type == 3){
            return MsgTypeEnum.video;
        }else if (type == 4){
            return MsgTypeEnum.location;
        }else if (type == 5){
            return MsgTypeEnum.file;
        }else if (type == 6){
            return MsgTypeEnum.avchat;
        }else if (type == 7){
            return MsgTypeEnum.notification;
        }else if (type == 8){
            return MsgTypeEnum.tip;
        }else if (type == 9){
            return MsgTypeEnum.robot;
        }else if (type == 10){
            return MsgTypeEnum.custom;
        }
        return MsgTypeEnum.undef;
    }

    /**
     * P2P, Team and SUPER_TEAM take 0 to 2, and System and ChatRoom take the two hex codes.
     * Anything else, null included, returns -1.
     */
    int sessionTypeToInteger(SessionTypeEnum sessionTypeEnum){
        if (sessionTypeEnum == SessionTypeEnum.P2P){
            return 0;
        }
        else if (sessionTypeEnum == SessionTypeEnum.Team){
            return 1;
        }else if (sessionTypeEnum == SessionTypeEnum.SUPER_TEAM){
            return  2;
        }else if (sessionTypeEnum == SessionTypeEnum.System){
            return  0x2711;
        }else if (sessionTypeEnum == SessionTypeEnum.ChatRoom) {
            return 0x2712;
        } else{
            return -1;
        }

    }

    /**
     * type must be non-null, because it is unboxed. Unmatched codes, such as the -1 from
     * sessionTypeToInteger, come back as None. So Team survives a round trip (Team to 1 to Team),
     * but an unmatched enum does not.
     */
    SessionTypeEnum sessionTypeFormInteger(Integer type){
        if (type == 0){
            return SessionTypeEnum.P2P;
        }
        else if (type == 1){
            return SessionTypeEnum.Team;
        }else if (type == 2){
            return SessionTypeEnum.SUPER_TEAM;
        }else if (type == 0x2711){
            return SessionTypeEnum.System;
        }else if (type == 0x2712){
            return SessionTypeEnum.ChatRoom;
        }else{
            return SessionTypeEnum.None;
        }
    }

}

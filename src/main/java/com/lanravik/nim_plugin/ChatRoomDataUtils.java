/*
 * Converts between loosely typed string-keyed maps and the SDK's chat room model objects, in both
 * directions. The methods ending in FormMap or FromMap read keys from an incoming map and build
 * request objects, applying optional values only when present so the SDK defaults stay in place.
 * The methods ending in ToMap flatten SDK results and events into new HashMaps. Enum values cross
 * the boundary as small integers through the switch helpers. The class keeps no state beyond its
 * lazily created shared instance, and every map or model conversion returns null for null input.
 */
package com.lanravik.nim_plugin;

import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomIndependentCallback;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMemberUpdate;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomUpdateInfo;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.chatroom.model.MemberOption;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatRoomDataUtils {

    private static ChatRoomDataUtils instance;

    /**
     * Creates the shared instance on the first call; the second null check inside the lock keeps
     * two threads racing through the first check from each building one.
     */
    static ChatRoomDataUtils getInstance() {
        if (null == instance) {
            synchronized (ChatRoomDataUtils.class) {
                if (null == instance) {
                    instance = new ChatRoomDataUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the room-entry request from the incoming map. The value under "roomId" goes to the
     * constructor even when it is absent, while every other key is applied only if present. A
     * value of the wrong type under any key fails with ClassCastException at its cast.
     */
    EnterChatRoomData enterChatRoomDataFormMap(Map<String, Object> args) {
        if (null == args) {
            return null;
        }
        String roomId = (String) args.get("roomId");
        EnterChatRoomData chatRoomData = new EnterChatRoomData(roomId);

        // 配置选项
        Boolean independentMode = (Boolean) args.get("independentMode");
        String account = (String) args.get("account");
        String token = (String) args.get("token");
        String nick = (String) args.get("nick");
        String avatar = (String) args.get("avatar");
        Map<String, Object> extension = (Map<String, Object>) args.get("extension");
        Map<String, Object> notifyExtension = (Map<String, Object>) args.get("notifyExtension");
        // The anonymous callback below captures these addresses, so they are read once here and
        // then returned to the SDK each time it asks for them.
        List<String> lineAddresses = (List<String>) args.get("lineAddresses");

        // 设置可选项
        if (Boolean.TRUE == independentMode) {
            // Independent mode is switched on only when the value is the Boolean.TRUE instance.
            // The callback ignores both of its arguments and returns the captured list, which is
            // null if the key was missing. Account and token are used only on this path.
            chatRoomData.setIndependentMode(new ChatRoomIndependentCallback() {
                @Override
                public List<String> getChatRoomLinkAddresses(String s, String s1) {
                    return lineAddresses;
                }
            }, account, token);
        }
        // Each optional profile field is set only when present, so a missing key leaves the
        // request's own default instead of overwriting it with null.
        if (null != nick) {
            chatRoomData.setNick(nick);
        }
        if (null != avatar) {
            chatRoomData.setAvatar(avatar);
        }
        if (null != extension) {
            chatRoomData.setExtension(extension);
        }
        if (null != notifyExtension) {
            chatRoomData.setNotifyExtension(notifyExtension);
        }

        return chatRoomData;
    }

    /**
     * Flattens the entry result. The nested room info and member go through their own converters,
     * so either can appear as a null value under its key.
     */
    Map<String, Object> enterChatRoomResultDataToMap(EnterChatRoomResultData data) {
        if (null == data) {
            return null;
        }
        Map<String, Object> result = new HashMap<>();
        result.put("roomId", data.getRoomId());
        result.put("resCode", data.getResCode());
        result.put("account", data.getAccount());
        // Stores the status enum's numeric value rather than the enum itself.
        result.put("statusCode", data.getStatus().getValue());

        Map<String, Object> roomInfo = roomInfoToMap(data.getRoomInfo());
        result.put("roomInfo", roomInfo);
        Map<String, Object> member = memberToMap(data.getMember());
        result.put("member", member);

        return result;
    }

    Map<String, Object> roomInfoToMap(ChatRoomInfo roomInfo) {
        if (null == roomInfo) {
            return null;
        }
        Map<String, Object> result = new HashMap<>();
        result.put("roomId", roomInfo.getRoomId());
        result.put("name", roomInfo.getName());
        result.put("announcement", roomInfo.getAnnouncement());
        result.put("broadcastUrl", roomInfo.getBroadcastUrl());
        result.put("creator", roomInfo.getCreator());
        // validFlag and mute are encoded as 1 or 0, unlike memberToMap, where the flags stay
        // booleans.
        result.put("validFlag", roomInfo.isValid() ? 1 : 0);
        result.put("onlineUserCount", roomInfo.getOnlineUserCount());
        result.put("mute", roomInfo.isMute() ? 1 : 0);
        result.put("extension", roomInfo.getExtension());
        result.put("queueLevel", roomInfo.getQueueLevel());

        return result;
    }

    /**
     * Copies a member's fields into a map. The member type becomes an integer through
     * memberTypeToInteger, so an ADMIN member yields 5 under "type".
     */
    Map<String, Object> memberToMap(ChatRoomMember member) {
        if (null == member) {
            return null;
        }
        Map<String, Object> result = new HashMap<>();
        result.put("roomId", member.getRoomId());
        result.put("account", member.getAccount());
        int type = memberTypeToInteger(member.getMemberType());
        result.put("type", type);
        result.put("memberLevel", member.getMemberLevel());
        result.put("nick", member.getNick());
        result.put("avatar", member.getAvatar());
        result.put("extension", member.getExtension());
        result.put("isOnline", member.isOnline());
        result.put("inBlackList", member.isInBlackList());
        result.put("isMuted", member.isMuted());
        result.put("isValid", member.isValid());
        result.put("enterTime", member.getEnterTime());
        result.put("updateTime", member.getUpdateTime());
        result.put("isTempMuted", member.isTempMuted());
        result.put("tempMuteDuration", member.getTempMuteDuration());

        return result;
    }

    /**
     * Maps member types to 1 through 6 in the order GUEST, LIMITED, NORMAL, CREATOR, ADMIN,
     * ANONYMOUS. Any constant not listed keeps the starting value 0.
     */
    private int memberTypeToInteger(MemberType memberType) {
        int type = 0;
        switch (memberType) {
            case GUEST:
                type = 1;
                break;
            case LIMITED:
                type = 2;
                break;
            case NORMAL:
                type = 3;
                break;
            case CREATOR:
                type = 4;
                break;
            case ADMIN:
                type = 5;
                break;
            case ANONYMOUS:
                type = 6;
                break;
        }
        return type;
    }

    /**
     * Maps a query index to a member query type: 1 selects NORMAL, 2 GUEST and 3 ONLINE_NORMAL,
     * and any other number, such as 0 or 7, gives UNKNOWN. The switch unboxes the Integer, so a
     * null argument throws NullPointerException instead of returning null.
     */
    MemberQueryType memberQueryTypeFormInteger(Integer memberQueryIndex) {
        MemberQueryType type;
        switch (memberQueryIndex) {
            case 1:
                type = MemberQueryType.NORMAL;
                break;
            case 2:
                type = MemberQueryType.GUEST;
                break;
            case 3:
                type = MemberQueryType.ONLINE_NORMAL;
                break;
            default:
                type = MemberQueryType.UNKNOWN;
                break;
        }
        return type;
    }

    /**
     * Builds a room update from whichever of name, announcement, broadcastUrl, queueLevel and
     * extension are present, so an empty map yields an update with nothing set. queueLevel must
     * arrive as an Integer or the cast fails.
     */
    ChatRoomUpdateInfo chatRoomUpdateInfoFormMap(Map<String, Object> data) {
        if (null == data) {
            return null;
        }
        ChatRoomUpdateInfo info = new ChatRoomUpdateInfo();
        String name = (String) data.get("name");
        String announcement = (String) data.get("announcement");
        String broadcastUrl = (String) data.get("broadcastUrl");
        Integer queueLevel = (Integer) data.get("queueLevel");
        Map<String, Object> extension = (Map<String, Object>) data.get("extension");

        if (null != name) {
            info.setName(name);
        }
        if (null != announcement) {
            info.setAnnouncement(announcement);
        }
        if (null != broadcastUrl) {
            info.setBroadcastUrl(broadcastUrl);
        }
        if (null != queueLevel) {
            info.setQueueLevel(queueLevel);
        }
        if (null != extension) {
            info.setExtension(extension);
        }
        return info;
    }

    /**
     * Builds a member's profile update the same way. needSave is set only when the key holds a
     * Boolean; otherwise the update keeps its default.
     */
    ChatRoomMemberUpdate chatRoomMemberUpdateFormMap(Map<String, Object> data) {
        if (null == data) {
            return null;
        }
        ChatRoomMemberUpdate update = new ChatRoomMemberUpdate();
        String nick = (String) data.get("nick");
        String avatar = (String) data.get("avatar");
        Map<String, Object> extension = (Map<String, Object>) data.get("extension");
        Boolean needSave = (Boolean) data.get("needSave");

        if (null != avatar) {
            update.setAvatar(avatar);
        }
        if (null != nick) {
            update.setNick(nick);
        }
        if (null != needSave) {
            update.setNeedSave(needSave);
        }
        if (null != extension) {
            update.setExtension(extension);
        }
        return update;
    }

    /**
     * roomId and account go straight to the constructor even when missing; only the notify
     * extension is optional.
     */
    MemberOption memberOptionFromMap(Map<String, Object> data) {
        if (null == data) {
            return null;
        }
        String roomId = (String) data.get("roomId");
        String account = (String) data.get("account");
        MemberOption option = new MemberOption(roomId, account);
        Map<String, Object> notifyExtension = (Map<String, Object>) data.get("notifyExtension");
        if (null != notifyExtension) {
            option.setNotifyExtension(notifyExtension);
        }

        return option;
    }

    /**
     * Packs a kick-out event into a map, turning the reason into an integer through
     * kickOutReasonToInteger.
     */
    Map<String, Object> chatRoomKickOutEventToMap(ChatRoomKickOutEvent event) {
        if (null == event) {
            return null;
        }
        Map<String, Object> result = new HashMap<>();
        String roomId = event.getRoomId();
        ChatRoomKickOutEvent.ChatRoomKickOutReason kickOutReason = event.getReason();
        Map<String, Object> extension = event.getExtension();

        result.put("roomId", roomId);
        result.put("extension", extension);
        result.put("reason", kickOutReasonToInteger(kickOutReason));

        return result;
    }

    /**
     * Reads the event's public roomId and status fields directly and stores the status as its
     * numeric value.
     */
    Map<String, Object> ChatRoomStatusChangeDataToMap(ChatRoomStatusChangeData data) {
        if (null == data) {
            return null;
        }
        String roomId = data.roomId;
        StatusCode statusCode = data.status;

        Map<String, Object> result = new HashMap<>();
        result.put("roomId", roomId);
        result.put("status", statusCode.getValue());

        return result;
    }

    /**
     * Gives the five listed kick-out reasons the values 1 to 5, so BE_BLACKLISTED becomes 5; any
     * other reason becomes 0.
     */
    private Integer kickOutReasonToInteger(ChatRoomKickOutEvent.ChatRoomKickOutReason reason) {
        Integer index;
        switch (reason) {
            case CHAT_ROOM_INVALID:
                index = 1;
                break;
            case KICK_OUT_BY_MANAGER:
                index = 2;
                break;
            case KICK_OUT_BY_CONFLICT_LOGIN:
                index = 3;
                break;
            case ILLEGAL_STAT:
                index = 4;
                break;
            case BE_BLACKLISTED:
                index = 5;
                break;
            default:
                index = 0;
                break;
        }
        return index;
    }
}

/*
 * Builds one request for each social-room operation and sends it synchronously through the shared
 * SocialClient, returning the server's raw response text, or null when the exchange fails. Each
 * sending method creates an ApiRequest for a fixed endpoint path, adds its parameters as strings
 * (most text run through URLEncoder.encode), appends the cv version tag and hands the request to
 * SocialClient.getInstance().send(). Where the caller's own identity is needed, phoneNumber comes
 * from DataContainer.getMyInfo().getUsn() rather than from an argument. Apart from its singleton
 * instance the class keeps no state, so its methods can be called in any order; the trailing group
 * of room getters returns null without sending anything.
 */
package kr.co.rensafen.social.network;

import java.net.URLEncoder;

import kr.co.rensafen.Common;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.social.ui.data.DataSocialReply;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.social.ui.data.SocialPost;
import kr.co.rensafen.ui.DataContainer;

/**
 *
 * 모임과 관련한 API들을 모두 정의 함.
 *
 */
public class MoimApi {

    /**
     * Volatile so that a thread reading it outside the lock in getInstance() sees a fully
     * constructed object rather than a half-built one.
     */
    private static volatile MoimApi instance = null; //single instance

    /**
     * Double-checked locking: the unlocked test skips the lock once an instance exists, and the
     * second test inside the lock stops two threads that both saw null from each creating their
     * own.
     */
    public static MoimApi getInstance() {
        if (instance == null) {
            synchronized (MoimApi.class) {
                if (instance == null) {
                    instance = new MoimApi();
                }
            }
        }
        return instance;
    }

    private MoimApi() {

    }

    /**
     * Only drops the singleton reference, so the next getInstance() builds a fresh object; the
     * socket stays open, and disconnect() is what closes it.
     */
    public void release() {
        synchronized (MoimApi.class) {
            instance = null;
        }
    }

    /**
     * Closes the shared socket; the next request reopens a connection lazily inside
     * SocialClient.send().
     */
    public void disconnect() {
        SocialClient.getInstance().disconnect();
    }

    /**
     * Returns null, the same value a failed send produces.
     */
    public String getDefaultResponse() {
        return null;
    }

    /**
     * 진행중인 방 목록을 가져오기 위한 Request
     * @param lastTime fromTime으로 전달되는 기준 시간.
     * @param order 방 정렬 순서
     * @param pcount Post를 얻어올 갯수(d_pcount)
     */
    public String getRoomList(long lastTime, String order, int pcount) {
        // fromTime is sent as the raw long with no sentinel check, so a -1 here goes out as the
        // text "-1" rather than being dropped or emptied.
        ApiRequest request = new ApiRequest("/moim/roomlist.php");
        request.addParam("phoneNumber", URLEncoder.encode(DataContainer.getMyInfo().getUsn()));
        request.addLongParam("fromTime", lastTime);
        request.addParam("order", URLEncoder.encode(order));
        request.addIntParam("d_pcount", pcount);
        request.addParam("cv", URLEncoder.encode(Common.getVersionTag()));

        //Request을 서버에 전달 후, Response(응답)을 받음.
        return SocialClient.getInstance().send(request);
    }

    /**
     * Unlike most methods here, the phoneNumber comes from the caller instead of from
     * DataContainer.
     */
    public String getRoomInfo(String phoneNumber, int roomid) {
        ApiRequest request = new ApiRequest("/moim/getRoomInfo.php");
        request.addParam("phoneNumber", URLEncoder.encode(phoneNumber));
        request.addIntParam("roomId", roomid);
        request.addParam("cv", URLEncoder.encode(Common.getVersionTag()));

        //Request을 서버에 전달 후, Response(응답)을 받음.
        return SocialClient.getInstance().send(request);
    }

    /**
     * 해당 방의 포스트를 가져옴
     *
     * @param roomid
     * @param pCount
     * @param orderby
     */
    public String getPostList(
            int roomid, int pCount, String orderby, String order,
            int lastPostId, long lastTime, int postType,
            int d_rcount, int d_lcount) {

        // Requests one page of posts for a room; pCount sets how many, and orderby and order pick
        // the sort, both URL-encoded.
        ApiRequest request = new ApiRequest("/moim/postlist.php");
        request.addParam("phoneNumber", URLEncoder.encode(DataContainer.getMyInfo().getUsn()));
        request.addIntParam("roomId", roomid);
		request.addIntParam("count", pCount);
        request.addParam("orderby", URLEncoder.encode(orderby));
        request.addParam("order", URLEncoder.encode(order));
        // A value of -1 means "no cursor": the parameter is still sent, but empty. For example,
        // lastPostId -1 and lastTime 1700 give lastId "" and lastTime "1700".
        request.addParam("lastId", lastPostId != -1 ? "" + lastPostId : "");
        request.addParam("lastTime", lastTime != -1 ? "" + lastTime : "");
        // postType uses -1 differently from the cursors above: the parameter is left out entirely
        // instead of being sent empty.
        if (postType != -1) {
            request.addIntParam("postType", postType);
        }
        request.addIntParam("d_rcount", d_rcount);
        request.addIntParam("d_lcount", d_lcount);
        request.addParam("cv", URLEncoder.encode(Common.getVersionTag()));
        return SocialClient.getInstance().send(request);
    }

    /**
     * 해당 방의 한 포스트를 가져옴
     * @param roomid
     * @param postid
     * @param d_lcount
     */
    public String findPost(int roomid, int postid, int d_lcount) {
        // Fetches a single post by room and post id; d_lcount is passed through as given.
        ApiRequest request = new ApiRequest("/moim/findpost.php");
        request.addParam("phoneNumber", URLEncoder.encode(DataContainer.getMyInfo().getUsn()));
        request.addIntParam("roomId", roomid);
        request.addIntParam("postId", postid);
        request.addIntParam("d_lcount", d_lcount);
        request.addParam("cv", URLEncoder.encode(Common.getVersionTag()));

        return SocialClient.getInstance().send(request);
    }

    /**
     * 미디어 리스트를 가져온다
     *
     * @param roomid
     * @param mediaType 미디어 타입
     * @param count		가져올 갯수
     * @param lastTime	가장 최근에 가져온것의 시간 (처음가져올때는 -1을 사용합니다)
     * @param lastPostId 가장 최근에 가져온것의 포스트ID (처음가져올때는 -1을 사용합니다)
     * @param orderby	가져오고자 하는 순서
     * @param order		가져와야 하는 순서
     */
    public String getMediaList(int roomid, int[] mediaType, int count, long lastTime, long lastPostId,
                               String orderby, String order) {
        ApiRequest request = new ApiRequest("/moim/medialist.php");
        request.addParam("phoneNumber", URLEncoder.encode(DataContainer.getMyInfo().getUsn()));
        request.addIntParam("roomId", roomid);
        // The media type array becomes a comma list, e.g. {1, 4} is sent as "1,4".
        request.addParam("mediaTypes", joinIds(mediaType));
        request.addIntParam("count", count);
        // Here -1 for lastPostId or lastTime omits the parameter altogether, unlike getPostList,
        // which sends an empty value.
        if (lastPostId != -1) {
            request.addLongParam("lastId", lastPostId);
        }
        if (lastTime != -1) {
            request.addLongParam("lastTime", lastTime);
        }
        request.addParam("orderby", orderby);
        request.addParam("order", order);
        request.addParam("cv", URLEncoder.encode(Common.getVersionTag()));

        return SocialClient.getInstance().send(request);
    }

    /**
     * Appends each id followed by a comma, then cuts the last character: {2, 7} gives "2,7," and
     * then "2,7".
     */
    private String joinIds(int[] ids) {
        String str = "";
        for (int id : ids) {
            str += id + ",";
        }
        // An empty array leaves the string empty, and the length test skips substring(0, -1),
        // which would throw.
        return str.length() == 0 ? str : str.substring(0, str.length() - 1);
    }

    /**
     * 새로운 방을 만든다.
     *
     * @param room
     */
    public String createRoom(DataSocialRoom room) {
        // Name, description and media come from the DataSocialRoom and are URL-encoded; the
        // phoneNumber is the current user's.
        ApiRequest request = new ApiRequest("/moim/createroom.php");
        request.addParam("phoneNumber", URLEncoder.encode(DataContainer.getMyInfo().getUsn()));
        request.addParam("roomName", URLEncoder.encode(room.getRoomName()));
        request.addParam("description", URLEncoder.encode(room.getDescription()));
        request.addParam("media", URLEncoder.encode(room.getMedia()));
        request.addIntParam("mediaType", room.getMediaType());
        // The boolean is sent as a number: 1 for true, 0 for false.
        request.addIntParam("defaultInvitation", room.getDefaultInvitation() ? 1 : 0);
        request.addParam("cv", URLEncoder.encode(Common.getVersionTag()));

        return SocialClient.getInstance().send(request);
    }

    /**
     * 해당 방의 사용자를 바로 삭제할 수 있다.
     *
     * @param roomid
     * @param memberPhoneNumbers
     * @param phoneNumber
     */
    public String deleteUsers(String memberPhoneNumbers, String phoneNumber, int roomid) {
        // The argument order differs from the other methods here: the room id comes last.
        // memberPhoneNumbers goes out as one encoded string under targetPNs.
        ApiRequest request = new ApiRequest("/moim/delusers.php");
        request.addParam("targetPNs", URLEncoder.encode(memberPhoneNumbers));
        request.addParam("phoneNumber", URLEncoder.encode(phoneNumber));
        request.addIntParam("roomId", roomid);
        request.addParam("cv", URLEncoder.encode(Common.getVersionTag()));

        return SocialClient.getInstance().send(request);
    }

    /**
     * 해당 방의 유저를 가져오는 API.
     *
     * @param roomid
     */
    public String getUserList(int roomid) {
        // Sends only the room id and version tag; no phoneNumber is attached.
        ApiRequest request = new ApiRequest("/moim/userlist.php");
        request.addIntParam("roomId", roomid);
        request.addParam("cv", URLEncoder.encode(Common.getVersionTag()));

        return SocialClient.getInstance().send(request);
    }

    /**
     * 해당 방에 포스팅을 하는 API.
     *
     * @param roomids
     * @param post
     * @param push
     */
    public String createPost(Integer[] roomids, SocialPost post, boolean push) {
        // One post can go to several rooms: the id array is joined by CommonUtils.join and then
        // URL-encoded as a single value.
        ApiRequest request = new ApiRequest("/moim/posting.php");
        request.addParam("roomIds", URLEncoder.encode(CommonUtils.join(roomids)));
        request.addParam("phoneNumber", URLEncoder.encode(post.getPhoneNumber()));
        request.addParam("contents", URLEncoder.encode(post.getContents()));
        request.addParam("media", URLEncoder.encode(post.getMedia()));
        request.addIntParam("mediaType", post.getMediaType());
        // push becomes "Y" or "N". postType below is taken from the post's getState(), not from a
        // separate type field.
        request.addParam("push", URLEncoder.encode(push ? "Y" : "N"));
        request.addIntParam("textType", post.getTextType());
        request.addIntParam("postType", post.getState());
        request.addParam("textInfo", URLEncoder.encode(post.getTextInfo()));
        request.addParam("cv", URLEncoder.encode(Common.getVersionTag()));

        return SocialClient.getInstance().send(request);
    }

    /**
     * Identifies the post by getPostId() and resends every editable field; room ids and the push
     * flag are not part of an update.
     */
    public String updatePost(SocialPost post) {
        ApiRequest request = new ApiRequest("/moim/updatePost.php");

        request.addIntParam("postId", post.getPostId());
        request.addParam("phoneNumber", URLEncoder.encode(post.getPhoneNumber()));
        request.addParam("contents", URLEncoder.encode(post.getContents()));
        request.addParam("media", URLEncoder.encode(post.getMedia()));
        request.addIntParam("mediaType", post.getMediaType());
        request.addIntParam("textType", post.getTextType());
        request.addParam("textInfo", URLEncoder.encode(post.getTextInfo()));
        request.addParam("cv", URLEncoder.encode(Common.getVersionTag()));

        return SocialClient.getInstance().send(request);
    }

    /**
     * Same field set as updatePost, keyed by the reply's own id instead of a post id.
     */
    public String updateReply(DataSocialReply reply) {
        ApiRequest request = new ApiRequest("/moim/updateReply.php");

        request.addIntParam("replyId", reply.getReplyId());
        request.addParam("phoneNumber", URLEncoder.encode(reply.getPhoneNumber()));
        request.addParam("contents", URLEncoder.encode(reply.getContents()));
        request.addParam("media", URLEncoder.encode(reply.getMedia()));
        request.addIntParam("mediaType", reply.getMediaType());
        request.addIntParam("textType", reply.getTextType());
        request.addParam("textInfo", URLEncoder.encode(reply.getTextInfo()));
        request.addParam("cv", URLEncoder.encode(Common.getVersionTag()));

        return SocialClient.getInstance().send(request);
    }

    /**
     * @param postID  포스트 ID.
     * @param replyID 리플라이 ID.
     * @return 응답값.
     */
    public String deleteReply(int postID, long replyID) {
        // postID goes through addIntParam and replyID through addLongParam, matching their Java
        // types; the current user is sent as phoneNumber.
        ApiRequest request = new ApiRequest("/moim/delreply.php");
        request.addParam("phoneNumber", URLEncoder.encode(DataContainer.getMyInfo().getUsn()));
        request.addIntParam("postId", postID);
        request.addLongParam("replyId", replyID);
        request.addParam("cv", URLEncoder.encode(Common.getVersionTag()));

        return SocialClient.getInstance().send(request);
    }

    /**
     * Deletes by post id alone plus the current user's phoneNumber; no room id is sent.
     */
    public String deletePost(int postId) {
        ApiRequest request = new ApiRequest("/moim/delpost.php");
        request.addParam("phoneNumber", URLEncoder.encode(DataContainer.getMyInfo().getUsn()));
        request.addIntParam("postId", postId);
        request.addParam("cv", URLEncoder.encode(Common.getVersionTag()));

        return SocialClient.getInstance().send(request);
    }

    /**
     * 해당 포스팅에 '답글'을 붙인다.
     *
     * @param roomid
     * @param reply
     * @param push
     */
    public String postReply(int roomid, DataSocialReply reply, boolean push) {
        // The reply carries its own post id, and roomid is added separately from the argument.
        ApiRequest request = new ApiRequest("/moim/reply.php");
        request.addIntParam("roomId", roomid);
        request.addIntParam("postId", reply.getPostId());
        request.addParam("phoneNumber", URLEncoder.encode(reply.getPhoneNumber()));
        request.addParam("contents", URLEncoder.encode(reply.getContents()));
        request.addParam("media", URLEncoder.encode(reply.getMedia()));
        request.addIntParam("mediaType", reply.getMediaType());
        request.addParam("push", URLEncoder.encode(push ? "Y" : "N"));
        request.addIntParam("textType", reply.getTextType());
        request.addParam("textInfo", URLEncoder.encode(reply.getTextInfo()));
        // replyTo is added unconditionally as a long, so every reply sends it whatever value the
        // reply object holds.
        request.addLongParam("replyTo", reply.getReplyTo());
        request.addParam("cv", URLEncoder.encode(Common.getVersionTag()));

        return SocialClient.getInstance().send(request);
    }


    /**
     * Pages through the users who liked a post; count limits the page size.
     */
    public String getLikePeopleList(int roomId, int postId, int count, int lastId) {
        ApiRequest request = new ApiRequest("/moim/likepeoplelist.php");
        request.addIntParam("roomId", roomId);
        request.addIntParam("postId", postId);
        request.addIntParam("count", count);
        // Any lastId of 0 or below sends an empty cursor, not only -1 as in getPostList.
        request.addParam("lastId", lastId > 0 ? lastId + "" : "");
        request.addParam("cv", URLEncoder.encode(Common.getVersionTag()));

        return SocialClient.getInstance().send(request);

    }

    /**
     * 소셜 서버에서 가져온 이름 목록을 얻기 위한 메소드.
     *
     * @param roomId 방 ID.
     * @param fromId 이전 이름 목록에서 마지막 목록 ID.
     * @return 응답값.
     */
    public String getNameList(int roomId, long fromId) {
        // fromId is sent as given, with no sentinel handling, so the caller supplies the starting
        // id of the next page.
        ApiRequest request = new ApiRequest("/moim/namelist.php");

        request.addIntParam("roomId", roomId);
        request.addLongParam("fromId", fromId);
        request.addParam("cv", URLEncoder.encode(Common.getVersionTag()));

        return SocialClient.getInstance().send(request);
    }

    /**
     * @param postId
     * @param type
     */
    public String likePost(int postId, int type) {
        // type and postId are passed through as ints; this class gives type no meaning of its own.
        ApiRequest request = new ApiRequest("/moim/like.php");
        request.addParam("phoneNumber", URLEncoder.encode(DataContainer.getMyInfo().getUsn()));
        request.addIntParam("type", type);
        request.addIntParam("postId", postId);
        request.addParam("cv", URLEncoder.encode(Common.getVersionTag()));

        return SocialClient.getInstance().send(request);
    }

    public String getInvitedRoomList(String phoneNumber, String targetpn) {
        ApiRequest request = new ApiRequest("/moim/roomlist_invite.php");
        request.addParam("phoneNumber", URLEncoder.encode(phoneNumber));
        // The targetpn argument is sent under the name inviter.
        request.addParam("inviter", URLEncoder.encode(targetpn));
        request.addParam("cv", URLEncoder.encode(Common.getVersionTag()));

        return SocialClient.getInstance().send(request);
    }

    /**
     * 대표권을 위임한다
     */
    public String changeChief(int roomId, String phoneNumber, String targetPN, String contents) {
        ApiRequest request = new ApiRequest("/moim/changeChief.php");
        request.addIntParam("roomId", roomId);
        request.addParam("phoneNumber", URLEncoder.encode(phoneNumber));
        request.addParam("targetPN", URLEncoder.encode(targetPN));
        // Null or empty contents sends an empty value; URLEncoder.encode is reached only for
        // non-empty text, so a null never gets to it.
        request.addParam("contents", contents != null && !contents.equals("") ? URLEncoder.encode(contents) : "");
        request.addParam("cv", URLEncoder.encode(Common.getVersionTag()));

        return SocialClient.getInstance().send(request);
    }

    /**
     * 새로운 권한.
     *
     * @param roomId  방 ID.
     * @param targetPN 권한을 부여할 대상 전화번호.
     * @param privilege 권한명.
     * @param name   contents로 전달되는 값.
     * @return 응답값.
     */
    public String updatePrivilege(int roomId, String targetPN, String privilege, String name) {
        // The requesting user comes from DataContainer, while targetPN names the user whose
        // privilege changes.
        ApiRequest request = new ApiRequest("/moim/updatePrivilege.php");
        request.addIntParam("roomId", roomId);
        request.addParam("phoneNumber", URLEncoder.encode(DataContainer.getMyInfo().getUsn()));
        request.addParam("targetPN", URLEncoder.encode(targetPN)); //전화번호.
        request.addParam("privilege", URLEncoder.encode(privilege)); //권한.

        // The name argument is sent under contents, with the same null-or-empty rule as
        // changeChief.
        request.addParam("contents", name != null && !name.equals("") ? URLEncoder.encode(name) : "");
        request.addParam("cv", URLEncoder.encode(Common.getVersionTag()));

        return SocialClient.getInstance().send(request);
    }

    /**
     * 서버 측으로 해당 사용자의 권한을 가져온다.
     *
     * @param roomId  방 식별 ID.
     * @param targetPN 권한 요청을 하려는 전화번호.
     * @return 응답값.
     */
    public String getPrivilege(int roomId, String targetPN) {
        // Sends no requester phoneNumber, only the room and the target.
        ApiRequest request = new ApiRequest("/moim/getPrivilege.php");
        request.addIntParam("roomId", roomId);
        request.addParam("targetPN", URLEncoder.encode(targetPN));
        request.addParam("cv", URLEncoder.encode(Common.getVersionTag()));

        return SocialClient.getInstance().send(request);
    }

    /**
     * This getter and each one after it return null without building a request; callers get the
     * same result as a failed send.
     */
    public String getRoomTitle(String phoneNumber, String targetpn) {
        return null;
    }

    public String getRoomHistory(String phoneNumber, long fromid, String count) {
        return null;
    }

    public String getRoomKey(String phoneNumber) {
        return null;
    }

    public String getRoomExtra(String phoneNumber, String nodeid, String order, String count) {
        return null;
    }

    public String getRoomCount() {
        return null;
    }

    public String getRoomOwner() {
        return null;
    }

    public String getRoomState() {
        return null;
    }

    public String getRoomMembers(int roomid) {
        return null;
    }

    public String getRoomSettings() {
        return null;
    }

    public String getRoomPhoto(String phoneNumber, String nodeid) {
        return null;
    }

    public String getRoomUpdates(String phoneNumber, long fromTime, String count) {
        return null;
    }

    public String getRoomBadge() {
        return null;
    }
}

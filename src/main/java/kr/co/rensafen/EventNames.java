package kr.co.rensafen;

public class EventNames {
	
	private static final String packageName = EventNames.class.getPackage().getName();

	/************************************************************
	 * etc 
	 ************************************************************/
	// 네트워크 이야기
	
	public static final String checkUserIdFinished = packageName + ".checkUserId.finished";
	/** processUserId 응답을 받았을 때 사용하는 인텐트, 결과에 상관없이 고정 */
	public static final String processUserIdFinished = packageName + ".processUserId.finished";
	/** processMultiDevice 응답을 받았을 때 사용하는 인텐트, 결과에 상관없이 고정 */
	public static final String processMultideviceFinished = packageName + ".processMultidevice.finished";

	/** processMultiDevice 요청 시 사용하는 인터트, 결과에 상관 없이 고정 */
	public static final String processMultideviceRequestSdq = packageName + ".processMultidevice.request.sdq";
	/** processMultiDevice 도중 에러가 발생했을 때 사용하는 인텐트, 결과에 상관없이 고정 */
	public static final String processMultideviceErrorNetwork = packageName + ".processMultidevice.error.network";

	/** 아이디 입력 후 검색 이벤트*/
	public static final String searchUserIdAction = packageName + ".ui.SearchUserIdFragment.searchUserId";
	
	/** email 중복 체크*/
	public static final String checkUserEmailFinished = packageName + ".checkUserEmail.finished";

	/************************************************************
	 * ChatRoom 
	 ************************************************************/
	// 채팅방 이야기
	
	/** 채팅방 제목이 바뀌었을 때 사용하는 이벤트.*/
	public static final String chatRoomTitleChanged = packageName + ".ui.ChatRoom.titleChanged";
	/** 채팅방 이미체가 바뀌었을 때 사용하는 이벤트.*/
	public static final String chatRoomTitleImageChanged = packageName + ".ui.ChatRoom.titleImageChanged";
	/** 메시지 목록이 바뀌었을 때 사용하는 이벤트.*/
	public static final String chatRoomMessageListChanged = packageName + ".ui.ChatRoom.messageListChanged";
	/** 메시지 목록에 대한 변경사항을 적용해야 할 때 사용하는 이벤트. */
	public static final String chatRoomMessageListInvalidated = packageName + ".ui.ChatRoom.messageListInvalidated";
	/** 메시지를 받았을 때 사용하는 이벤트. */
	public static final String chatRoomMessageReceived = packageName + ".ui.ChatRoom.messageReceived";

	/** 그룹 채팅방 생성 */
	public static final String chatRoomCreateGroupRoom = packageName + ".ui.ChatRoom.createGroupRoom";

	public static final String chatRoomDeleteRoom = packageName + ".ui.ChatRoom.deleteRoom";

	public static final String chatRoomUpdateRoom = packageName + ".ui.ChatRoom.updateRoom";
	
	
	/** 업그레이드 화면에서 성공 결과 받음 **/
	public static final String upgradeResultSucceeded = packageName + ".ui.TicTocUpgradeActivity.resultSucc";
	/** 업그레이드 화면에서 실패 결관 받음 **/
	public static final String upgradeResultFailed = packageName + ".ui.TicTocUpgradeActivity.resultFail";
	
	/** 네트워크를 검사하는 br **/
	public static final String networkBroadcastReceiver = packageName + ".ui.br.NetworkBroadcastReceiver";
	/** 네트워크 소켓 연결 **/
	public static final String networkSocketConnect = packageName + ".network.socket.connect";
	
	/************************************************************
	 * popup 
	 ************************************************************/
	/** 메시지 팝업 **/
	public static final String messagePopup = packageName + ".ui.popup.MessagePopup";
	/** 스티커 팝업 **/
	public static final String stickerPopup = packageName + ".ui.popup.StickerPopup";
	/** 스티커 한번에 숨기기 **/
	public static final String emoticonToggleToHide = packageName + ".library.EmoticonEditText.toggleToHideEmoticon";
	public static final String emoticonToHideStickerPreview = packageName + ".library.EmoticonEditText.ToHideStickerPreview";
	
	/** 멀티 단말 처리 중 error 발생 **/
	public static final String threadJobMultiDeviceError = packageName + ".client.controller.ThreadJob.onReceiveProtocolMultiDevice.error";
	/** 멀티 단말 리스트 화면 sdq 응답후 화면 업데이트용 **/
	public static final String editMultiDeviceListResponseSearchDevice = packageName + ".ui.setting.EditMultiDeviceList.responseSearchDevice";
	/** 멀티 단말 리스트 화면 sdo 응답후 화면 업데이트용 **/
	public static final String editMultiDeviceListSdo = packageName + ".ui.setting.EditMultiDeviceList.sdo";
	/** 멀티 단말 리스트 화면 sdn 응답 메시지 받았을때**/
	public static final String editMultiDeviceListSdn = packageName + ".ui.setting.EditMultiDeviceList.sdn";
	/** 멀티 단말 리스트 화면 sdr 응답 메시지 받았을때**/
	public static final String editMultiDeviceListSdr = packageName + ".ui.setting.EditMultiDeviceList.sdr";
	
	/** PC관리 화면 spq 메시지 받았을때**/
	public static final String pcManageSpq = packageName + ".ui.setting.PCManageActivity.spq";
	/** PC관리 화면 spb 메시지 받았을때**/
	public static final String pcManageSpb = packageName + ".ui.setting.PCManageActivity.spb";
	
	/************************************************************
	 * Social 
	 ************************************************************/
	/** 클럽 알림 리스트 업데이트 **/
	public static final String socialAlarmListInvalidate = packageName + ".social.ui.SocialAlarmListActivity.invalidateSocialAlarmList";
	/** 클럽 알림 리스트 업데이트 **/
	public static final String socialAlarmListRefresh = packageName + ".social.ui.SocialAlarmListActivity.refreshSocialAlarmList";
	/** 초대 리스트 업데이트 **/
	public static final String socialInvitationListRefresh = packageName + ".social.ui.SocialInvitationListActivity.refreshInvitationList";
	/** 클럽 포스팅 오디오 녹음 완료 **/
	public static final String socialPostMediaAudioComplete = packageName + ".social.ui.SocialPostMediaActivity.audioComplete";
	/** 클럽 톡 생성 **/
	public static final String socialCreateRoomFinish = packageName + ".social.ui.SocialCreateRoomActivity.createRoomFinish";
	/** 클럽 톡 삭제 목록 업데이트 **/
	public static final String socialDeleteRoomListInvalidate = packageName + ".social.ui.SocialDeleteRoomListActivity.invalidateSocialDeleteRoomList";
	/** 클럽 톡 삭제 완료 **/
	public static final String socialDeleteRoomComplete = packageName + ".social.ui.SocialDeleteRoomListActivity.deleteRoomComplete";
	/** 클럽톡 초대 수락 **/
	public static final String socialRoomInfoInviteAccept = packageName + ".social.ui.SocialRoomInfoInviteActivity.accept";
	/** 클럽톡 초대 거절 **/
	public static final String socialRoomInfoInviteRefuse = packageName + ".social.ui.SocialRoomInfoInviteActivity.refuse";
	/** 클럽톡 초대 성공 **/
	public static final String socialInviteComplete = packageName + ".social.ui.SocialInviteActivity.inviteComplete";
	/** 클럽포스팅 작성 **/
	public static final String socialPostWriteComplete = packageName + ".social.ui.SocialPostActivity.writePostComplete";
	/** 클럽포스팅 답글 작성 **/
	public static final String socialPostWriteReplyComplete = packageName + ".social.ui.SocialPostActivity.writeReplyComplete";
	/** 클럽포스팅 목록 업데이트 **/
	public static final String socialPostListInvalidate = packageName + ".social.ui.SocialPostListActivity.invalidateSocialPostList";
	/** 클럽포스팅 삭제 완료 **/
	public static final String socialPostDeleteComplete = packageName + ".social.ui.SocialPostListActivity.deletePostComplete";
	/** 클럽포스팅 리스트 업데이트 **/
	public static final String socialPostListRefresh = packageName + ".social.ui.SocialPostListActivity.refreshSocialPostList";
	/** 클럽포스팅 리스트 업데이트 완료 **/
	public static final String socialPostListRequestComplete = packageName + ".social.ui.SocialPostListActivity.requestSocialPostListComplete";
	/** 클럽포스팅 조회 완료 **/
	public static final String socialPostQueryComplete = packageName + ".social.ui.SocialPostListActivity.querySocialPostComplete";
	/** 클럽 포스팅 작성 **/
	public static final String socialPostWriteMediaComplete = packageName + ".social.ui.SocialPostActivity.writeMediaPostComplete";
	/** 클럽 포스팅 댓글 작성 **/
	public static final String socialPostWriteMediaReplyComplete = packageName + ".social.ui.SocialPostActivity.writeMediaReplyComplete";
	/** 클럽답글목록 업데이트 **/
	public static final String socialReplyListInvalidate = packageName + ".social.ui.invalidateSocialReplyList";
	public static final String removeNotificationFlags = packageName + ".social.ui.removeNotificationFlags";
	public static final String replyListComplete = packageName + ".social.ui.getReplyListComplete";
	public static final String deleteReplyComplete = packageName + ".social.ui.deleteReplyComplete";
	public static final String requestReplyListComplete = packageName + ".social.ui.requestReplyListComplete";
	public static final String nameListComplete = packageName + ".social.ui.getNameListComplete";
	/** 클럽 보기 업데이트 완료 **/
	public static final String socialRoomInfoEditFinish = packageName + ".social.ui.SocialRoomInfoEditActivity.editFinish";
	/** 클럽 멤버 목록 업데이트 **/
	public static final String socialRoomMemberListInvalidate = packageName + ".social.ui.SocialRoomMemberActivity.invalidateSocialRoomMemberList";
	public static final String socialReplyActivity = packageName + ".social.ui.socialReplyActivity";
	/** 멤버 관리 클럽장 레벨 수정 **/
	public static final String socialManageStaffUpdatePrivilege = packageName + ".social.ui.SocialManageStaffActivity.updatePrivilege";
	/** 멤버 관리 클럽장 위임 **/
	public static final String socialManageStaffChangeMaster = packageName + ".social.ui.SocialManageStaffActivity.changeMaster";

	/************************************************************
	 * gallery res test
	 ************************************************************/
	/** 갤러리용 서버 연결 완료 **/
	public static final String galleryConnectComplete = packageName + ".library.gallery.connectComplete";
	/** 갤러리용 서버 리소스 폴더 로딩 완료 **/
	public static final String galleryLoadFolderList = packageName + ".library.gallery.loadFolderList";

	/************************************************************
	 * post image to wall
	 ************************************************************/
	/** 페이스북 작성 완료 **/
	public static final String facebookPostToWallImage = packageName + ".facebook.facebookManager.postToWallImage";;
	
	/************************************************************
	 * mvoip senser 
	 ************************************************************/
	public static final String mvoipSensor = packageName + ".mvoip.sensor";
	
	/************************************************************
	 * hug & map 
	 ************************************************************/
	/** 키보드 표시 **/
	public static final String hugMapShowKeyboard = packageName + ".hug.map.show.keyboard";
	
	
	/************************************************************
	 * contact change
	 ************************************************************/

	/** 연락처 아이템 전체 변경용 **/
    public static final String contactChangeProfile = packageName + ".contact.CHANGE_CONTACT_PROFILE";

	/** 연락처 동기화 요청 **/
    public static final String contactSyncContact = packageName + ".contact.SYNC_CONTACT";
	/** 연락처 동기화 완료 **/
    public static final String contactSyncContactCompleted = packageName + ".contact.SYNC_CONTACT_COMPLETED";

	/** 개별적으로 변경된 연락처 필요할 때 **/
    public static final String contactChangeData = packageName + ".contact.CHANGE_CONTACT_DATA";

	/************************************************************
	 * main refresh
	 ************************************************************/

	public static final String mainRefreshContact = packageName + ".main.refresh.contact";
	public static final String mainRefreshChat = packageName + ".main.refresh.chat";
	public static final String mainRefreshClub = packageName + ".main.refresh.club";

	public static final String mainUiControl = packageName + ".main.ui.control";
	public static final String uiControlPicker = packageName + ".ui.control.picker";
	public static final String socialUiControl = packageName + ".social.ui.control";
}

package kr.co.rensafen.library;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

import kr.co.rensafen.Common;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.file.FileManager;

/**
 * RensaFen 외부 저장소 폴더들의 경로 조회, 생성, 삭제 기능을 모은 클래스.
 **/
public class StorageDirectories {

    /**
     * 앱에서 사용하는 저장소 폴더들을 생성한다.
     */
    public static void initDirectories() {
        // mkdirs creates missing parents, so no folder here depends on the order of these calls.
        // Per-account folders under .image, .audio, .map, .video, .longText and .profile, and the
        // sticker folders, are not made here; their getters create them on demand.
        createDataDirectory();
        createMediaDirectory();
        createProfileNoMediaDirectory();
        createMediaFolder();
        createImageDirectory();
        createAudioDirectory();
        createMapDirectory();
        createVideoDirectory();
        createTempDirectory();
        createBackgroundDirectory();
        createCropTempDirectory();
        createCropTempOriginalDirectory();
        createRecentSendedDirectory();
        createWebCacheDirectory();
        createPluginDirectory();
        createSnapshotDirectory();
        createStickerStudioDirectory();
        createStampDirectory();
        createLongTextDirectory();
        createDropboxDirectory();
    }

    private static void createDataDirectory() {
        String path = "";
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/.data/";
        try {
            // mkdirs reports failure only by returning false, which is not checked. The catch sees
            // only runtime errors such as SecurityException.
            new File(path).mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void createMediaDirectory() {
        String path = "";
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/TicTocMedia/";
        try {
            new File(path).mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void createProfileNoMediaDirectory() {
        String path = "";
        // The path ends in ".nomedia", so mkdirs makes .profile plus a .nomedia directory inside
        // it, not a file.
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/.profile/" + ".nomedia";
        try {
            new File(path).mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //친구 프로필을 저장하는 폴더 생성
    private static void createProfileUserDirectory(String account) {
        String path = "";

        // The folder name is "." followed by TicTocSecurity's form of account, which makes it a
        // dot-prefixed entry. The .nomedia directory is made inside it.
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/.profile/" + "."
                + TicTocSecurity.getInstance().obfuscate(account) + "/.nomedia";
        try {
            File file = new File(path);
            // The exists check only skips the call. mkdirs on an existing path returns false and
            // changes nothing either way.
            if (!file.exists()) file.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void createMediaFolder() {
        String path = "";
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/.media/";
        try {
            new File(path).mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void createDropboxDirectory() {
        String path = "";
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/.dropbox/";
        try {
            new File(path).mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void createImageDirectory() {
        String path = "";
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/.image/";
        try {
            new File(path).mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void createAudioDirectory() {
        String path = "";
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/.audio/";
        try {
            new File(path).mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void createMapDirectory() {
        String path = "";
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/.map/";
        try {
            new File(path).mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void createVideoDirectory() {
        String path = "";
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/.video/";
        try {
            new File(path).mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void createTempDirectory() {
        String path = "";
        // Like the profile folder, this makes .tmp with a .nomedia directory inside.
        // deleteTempFiles later walks into that directory but never removes it.
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/.tmp/" + ".nomedia";
        try {
            new File(path).mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void createBackgroundDirectory() {
        String path = "";
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/background/";
        try {
            new File(path).mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void createCropTempDirectory() {
        String path = "";
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/.cropTemp/";
        try {
            new File(path).mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void createCropTempOriginalDirectory() {
        String path = "";
        // mkdirs also creates .cropTemp, so this call alone builds both levels.
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/.cropTemp/" + "original/";
        try {
            new File(path).mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 외부 저장소 루트 기준의 상대 경로에 폴더를 생성한다.
     */
    private static void createDirectoryAt(String folderLocation) {
        String path = "";
        // folderLocation must begin with "/" because it is appended directly to the storage root.
        // "/rensafen/.cropTemp/copy/" gives "<root>/rensafen/.cropTemp/copy/".
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + folderLocation;
        try {
            new File(path).mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void createRecentSendedDirectory() {
        String path = "";
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/.recentSended/";
        try {
            new File(path).mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void createWebCacheDirectory() {
        String path = "";
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/.webCache/";
        try {
            new File(path).mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void createLongTextDirectory() {
        String path = "";
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/.longText/";
        try {
            new File(path).mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void createPluginDirectory() {
        String path = "";
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/plugin/";
        try {
            new File(path).mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void createSnapshotDirectory() {
        String path = "";
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/.ss/";
        try {
            new File(path).mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void createStickerStudioDirectory() {
        String path = "";
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/StickerStudio/";
        try {
            new File(path).mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void createStampDirectory() {
        String path = "";
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/.ss/stamp/";
        try {
            new File(path).mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 스티커 보관용 .sticker 폴더를 .nomedia 폴더와 함께 생성한다.
     */
    private static void createStickerDirectory(String account) {
        String path = "";
        // Unlike the media folders, the account segment here has no leading dot; the dot-prefixed
        // part is .sticker below it.
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/" + TicTocSecurity.getInstance().obfuscate(account) + "/.sticker/" + ".nomedia";
        try {
            new File(path).mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * .stickerT 폴더를 .nomedia 폴더와 함께 생성한다.
     */
    private static void createStickerTDirectory(String account) {
        String path = "";
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/" + TicTocSecurity.getInstance().obfuscate(account) + "/.stickerT/" + ".nomedia";
        try {
            new File(path).mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void createWebViewNoMediaDirectory() {

        String path = "";
        // This is the app's internal cache directory, not external storage.
        // SessionManager.getContext must already return a context when this runs.
        path = SessionManager.getContext().getCacheDir().getPath()+ "/webview/.nomedia";
        try {
            new File(path).mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param account 이미지 저장소 용 ".uid" 형태의 디렉토리 생성. 이 폴더는 미디어 인덱서에 의해 필터링되며 외부 앨범에서 불필요하게 조회되지 않도록 한다.
     */
    private static void createImageUserDirectory(String account) {
        String path = "";

        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/.image/" + "." + TicTocSecurity.getInstance().obfuscate(account) + "/.nomedia";
        try {
            new File(path).mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param account 오디오 저장소 용 ".uid" 형태의 디렉토리 생성. 이 폴더는 미디어 인덱서에 의해 필터링되며 외부 앨범에서 불필요하게 조회되지 않도록 한다.
     */
    private static void createAudioUserDirectory(String account) {
        String path = "";

        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/.audio/" + "." + TicTocSecurity.getInstance().obfuscate(account) + "/.nomedia";
        try {
            new File(path).mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param account 지도 저장소 용 ".uid" 형태의 디렉토리 생성. 이 폴더는 미디어 인덱서에 의해 필터링되며 외부 앨범에서 불필요하게 조회되지 않도록 한다.
     */
    private static void createMapUserDirectory(String account) {
        String path = "";

        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/.map/" + "." + TicTocSecurity.getInstance().obfuscate(account) + "/.nomedia";
        try {
            new File(path).mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param account 비디오 저장소 용 ".uid" 형태의 디렉토리 생성. 이 폴더는 미디어 인덱서에 의해 필터링되며 외부 앨범에서 불필요하게 조회되지 않도록 한다.
     */
    private static void createVideoUserDirectory(String account) {
        String path = "";

        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/.video/" + "." + TicTocSecurity.getInstance().obfuscate(account) + "/.nomedia";
        try {
            new File(path).mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @param account 롱텍스트 저장소 용 ".uid" 형태의 디렉토리 생성. 이 폴더는 미디어 인덱서에 의해 필터링되며 외부 앨범에서 불필요하게 조회되지 않도록 한다.
     */
    private static void createLongTextUserDirectory(String account) {
        String path = "";

        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/.longText/" + "." + TicTocSecurity.getInstance().obfuscate(account) + "/.nomedia";
        try {
            new File(path).mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     *  app 디렉토리를 제거.
     */
    public static void deleteAppDirectory() {
        try {
            String directoryPath = getAppDirectory();

            File dir = new File(directoryPath);
            // The name check limits the recursive delete to a folder whose last segment is
            // rensafen. A getAppDirectory pointing anywhere else is left alone.
            if (dir.exists() && dir.getName().equals("rensafen"))
                deleteRecursively(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * .tmp 폴더에서 만료된 파일을 삭제한다.
     */
    public static void deleteTempFiles(int minute) {
        try {
            String directoryPath = getTempDirectory();

            File dir = new File(directoryPath);

            // This is the same last-segment guard, here for ".tmp". The folder and its subfolders
            // stay; only old files inside are removed.
            if(dir.exists() && dir.getName().equals(".tmp"))
                deleteFilesOlderThan(dir, minute);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 크롭 임시 폴더들을 삭제한다.
     */
    public static void deleteCropTempFiles() {
        try {
            // Passing false keeps the getters from recreating folders that are about to be
            // deleted. copy, copy2, copy3 and original go first, then .cropTemp. Each step is
            // checked on its own, so a failed step does not skip the next.
            String copyDirPath = getCropTempCopyDirectory(false);
            File copyDir = new File(copyDirPath);
            if (copyDir.exists()) {
                deleteRecursively(copyDir);
            }

            String copyDirPath2 = getCropTempCopy2Directory(false);
            File copyDir2 = new File(copyDirPath2);
            if (copyDir2.exists()) {
                deleteRecursively(copyDir2);
            }

            String copyDirPath3 = getCropTempCopy3Directory(false);
            File copyDir3 = new File(copyDirPath3);
            if (copyDir3.exists()) {
                deleteRecursively(copyDir3);
            }

            String directoryPath2 = getCropTempOriginalDirectory(false);

            File dir2 = new File(directoryPath2);
            if (dir2.exists())
                deleteRecursively(dir2);

            // Deleting .cropTemp last also takes anything the earlier steps left, provided every
            // child delete succeeds.
            String directoryPath = getCropTempDirectory(false);

            File dir = new File(directoryPath);
            if (dir.exists())
                deleteRecursively(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 만료된 최근전송 파일 삭제.
     */
    public static void deleteRecentSendedFiles(int minute) {
        try {
            String directoryPath = getRecentSendedDirectory();

            File dir = new File(directoryPath);
            if (dir.exists() && dir.getName().equals(".recentSended"))
                deleteFilesOlderThan(dir, minute);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 만료된 웹캐쉬파일 삭제.
     */
    public static void deleteWebCacheFiles(int trimSize) {

        try {
            String directoryPath = getWebCacheDirectory();

            File dir = new File(directoryPath);
            // The ".webCache" name is checked first. trimSize is the deletion count budget handed
            // to trimFiles, not a byte size.
            if (dir.exists() && dir.getName().equals(".webCache"))
                trimFiles(dir, trimSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 유저에 관한 이미지, 오디오, 지도, 비디오, 롱텍스트 폴더를 삭제한다.
     * 브랜드 버디인 경우 스티커 폴더도 삭제한다.
     */
    public static void deleteUserFiles(String account) {
        try {
            //account 는 toAccount 로, 즉 친구 계정을 의미한다.
            String imagePath = getImageUserDirectory(account);
            // The getters return the path with a trailing "/", and dropping the last character
            // gives the ".<id>" folder itself: ".../.image/.x/" becomes ".../.image/.x". Each
            // getter also creates its folder first, so exists() is false only when that creation
            // failed.
            File folder_base = new File(imagePath.substring(0, imagePath.length() - 1));
            if (folder_base.exists()) deleteRecursively(folder_base);

            String audioPath = getAudioUserDirectory(account);
            folder_base = new File(audioPath.substring(0, audioPath.length() - 1));
            if (folder_base.exists()) deleteRecursively(folder_base);


            String mapPath = getMapUserDirectory(account);
            folder_base = new File(mapPath.substring(0, mapPath.length() - 1));
            if (folder_base.exists()) deleteRecursively(folder_base);


            String videoPath = getVideoUserDirectory(account);
            folder_base = new File(videoPath.substring(0, videoPath.length() - 1));
            if (folder_base.exists()) deleteRecursively(folder_base);

            String longTextPath = getLongTextUserDirectory(account);
            folder_base = new File(longTextPath.substring(0, longTextPath.length() - 1));
            if (folder_base.exists()) deleteRecursively(folder_base);

            DataContact contact = SessionManager.getConnection().getContact(account);
            if(contact!=null) {
                // Only brand-buddy contacts have sticker folders removed. A null contact skips
                // this step, after the media folders above are already gone.
                if(contact.isServiceContact() == Common.ServiceType.SERVICE_BRANDBUDDY){
                    // Sticker folders are keyed by the contact name wrapped in parentheses, not by
                    // account, so a contact named Foo uses "(Foo)". getStickerDirectory creates
                    // the folder just before it is removed here.
                    File stickerFolder = new File(getStickerDirectory("(" + contact.getName() + ")"));
                    if (stickerFolder.exists()) deleteRecursively(stickerFolder);
                    File stickerTFolder = new File(getStickerTDirectory("(" + contact.getName() + ")"));
                    if (stickerTFolder.exists()) deleteRecursively(stickerTFolder);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 만료된 파일 삭제. 폴더 자체는 삭제하지 않는다.
     */
    public static boolean deleteFilesOlderThan(File dir, int maxMin) {

        // Directories are walked but never deleted, including empty ones and the .nomedia folders
        // made by the create methods. A directory call always returns false.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                deleteFilesOlderThan(new File(dir, children[i]), maxMin);
            }
            return false;
        }
        // Only regular files past the age limit are removed, with maxMin as judged by
        // AppClock.isStale. The return value is true only when this file was deleted.
        if (AppClock.isStale(maxMin, dir.lastModified())) {
            DebugLog.info("delete", dir.getName());
            return dir.delete();
        }
        return false;
    }


    // trimFiles 호출 동안 삭제한 개수와 최대 삭제 개수
    private static int deletedCount = 0;
    private static int maxCount = 0;

    public static void trimFiles(File dir, int trimSize) {
        deletedCount = 0;
        maxCount = trimSize;

        trimFilesRecursive(dir);

    }

    /**
     * 만료된 캐쉬 파일 삭제. 최대 삭제 개수를 넘으면 false 를 반환해 순회를 멈춘다.
     */
    private static boolean trimFilesRecursive(File dir) {

        // Children are visited before the entry itself, so a directory is only considered after
        // its contents. The dir passed in from deleteWebCacheFiles can itself be removed once it
        // is empty and AppClock.isOlderThanTwoHours accepts its timestamp.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {

                boolean success = trimFilesRecursive(new File(dir, children[i]));
                if (!success) {
                    break;
                }
            }
        }

        // Counting starts at 0 and deletion is allowed while deletedCount < maxCount, so up to
        // maxCount entries can go. With trimSize 3, deletions happen at counts 0, 1 and 2.
        // Past the limit this returns false, and each enclosing loop breaks, so the walk stops at
        // every level.
        if (deletedCount < maxCount) {
            if (AppClock.isOlderThanTwoHours(dir.lastModified())) {
                dir.delete();
                try {
                    // Each deletion blocks the calling thread for 12 ms, so a budget of 100
                    // deletions adds at least 1.2 s.
                    Thread.sleep(12);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The count rises whether or not delete succeeded. A non-empty directory that
                // File.delete leaves in place still uses one slot of the budget.
                deletedCount++;
            }

            return true;
        }

        return false;
    }

    /**
     * 재귀적 폴더 삭제 기능 구현.
     * 최상위 폴더 주소를 넘기면, 하위 폴더를 모두 삭제.
     *
     * 1) 파일이 존재하지 않는다면 해당 시점에서 삭제완료 처리한다.
     * 2) 배경화면 폴더인 경우, 내부 파일들의 미디어 레퍼런스를 먼저 삭제한다.
     * 3) 폴더 하부에 모든 폴더 리스트를 순회하며 하위 구조까지 모두 삭제 처리.
     * 4) 폴더, 서브폴더 삭제 완료 처리.
     */
    public static boolean deleteRecursively(File file) {

        // A missing path counts as success, so deleting twice, or deleting a folder that was never
        // created, returns true.
        if (!file.exists()) {
            return true;
        } else {
            if (file.isDirectory()) {
                // getBackgroundDirectory ends with "/" while getAbsolutePath does not, so the
                // slash is appended before comparing. Media-store rows for the background files
                // are removed while the files still exist, before the children below are deleted.
                if(getBackgroundDirectory().equals(file.getAbsolutePath()+"/")){
                    deleteBackgroundMediaEntries();
                }
                String[] children = file.list();
                // File.list returns null on an I/O error. The loop is then skipped, but delete is
                // still attempted on the entry itself.
                if(children!=null){
                    for (int i = 0; i < children.length; i++) {
                        // The first failed child stops the walk. The remaining siblings and this
                        // directory stay in place, and false propagates to the caller.
                        boolean success = deleteRecursively(new File(file, children[i]));
                        if (!success) {
                            return false;
                        }
                    }
                }
            }

            return file.delete();
        }
    }

    /**
     * 배경화면 폴더 파일들의 미디어 레퍼런스를 content resolver 에서 삭제한다.
     */
    public static void deleteBackgroundMediaEntries() {

        try {

            String directoryPath = getBackgroundDirectory();

            File dir = new File(directoryPath);
            if (dir != null) {
                File[] files = dir.listFiles();


                for (File file : files) {
                    // Only plain files directly inside the background folder are looked up;
                    // subfolders are skipped. A null uri leaves the content resolver untouched.
                    if (file.isFile()) {
                        Uri uri = FileManager.getMediaUriForFile(SessionManager.getContext(), file);
                        if (uri != null) {
                            SessionManager.getContext().getContentResolver().delete(uri, null, null);
                        }
                    }
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * rensafen 앱 폴더의 외부 STORAGE_DIRECTORY 경로 획득하기.
     */
    public static String getAppDirectory() {

        // Unlike the other getters, no trailing "/" is appended here.
        String appDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen";


        return appDirectory;
    }


    public static String getProfileDirectory() {
        String profileDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/.profile/";
        return profileDirectory;
    }

    public static String getUserProfileDirectory(String account) {

        // This creates .profile/.<id>/.nomedia first, so the returned folder exists whenever
        // mkdirs succeeds.
        createProfileUserDirectory(account);
        String profileDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/.profile/" + "."
                + TicTocSecurity.getInstance().obfuscate(account);

        return profileDirectory + "/";
    }


    public static String getDropboxDirectory() {
        String dropboxDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/.dropbox";
        return dropboxDirectory + "/";
    }

    /**
     * image 저장 위치의 외부 STORAGE_DIRECTORY 경로 획득하기
     */
    public static String getImageDirectory() {
        String imageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/.image";
        return imageDirectory + "/";
    }

    /**
     * audio 저장 위치의 외부 STORAGE_DIRECTORY 경로 획득하기
     */
    public static String getAudioDirectory() {
        String audioDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/.audio";
        return audioDirectory + "/";
    }

    /**
     * video 저장 위치의 외부 STORAGE_DIRECTORY 경로 획득하기
     */
    public static String getVideoDirectory() {
        String videoDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/.video";
        return videoDirectory + "/";
    }

    /**
     * map 저장 위치의 외부 STORAGE_DIRECTORY 경로 획득하기
     */
    public static String getMapDirectory() {
        String videoDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/.map";
        return videoDirectory + "/";
    }

    /**
     * media 저장 위치의 외부 STORAGE_DIRECTORY 경로 획득하기
     */
    public static String getMediaDirectory() {
        String mediaDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/TicTocMedia";
        return mediaDirectory + "/";
    }

    public static String getDataDirectory() {
        String dataDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/.data";
        return dataDirectory + "/";
    }

    /**
     * temp 폴더의 외부 STORAGE_DIRECTORY 경로 획득하기
     */
    public static String getTempDirectory() {
        String tempDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/.tmp";
        return tempDirectory + "/";
    }
    /**
     * background 폴더의 외부 STORAGE_DIRECTORY 경로 획득하기
     */
    public static String getBackgroundDirectory() {
        String tempDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/background";
        return tempDirectory + "/";
    }

    /**
     * cropTemp 폴더 경로 획득하기. createDir 이 참이면 폴더를 생성한다.
     */
    public static String getCropTempDirectory(boolean createDir) {
        // With createDir false, the path is returned without touching the disk, which the delete
        // methods rely on.
        if (createDir)
            createCropTempDirectory();
        String tempDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/.cropTemp";
        return tempDirectory + "/";
    }

    public static String getCropTempDirectoryDefault() {
        return getCropTempDirectory(true);
    }

    /**
     * cropTemp 원본 폴더 경로 획득하기. createDir 이 참이면 폴더를 생성한다.
     */
    public static String getCropTempOriginalDirectory(boolean createDir) {
        if (createDir)
            createCropTempOriginalDirectory();
        String originalTempDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/.cropTemp/original";
        return originalTempDirectory + "/";
    }

    public static String getCropTempOriginalDirectoryDefault() {
        return getCropTempOriginalDirectory(true);
    }

    /**
     * cropTemp copy 폴더 경로 획득하기. createDir 이 참이면 폴더를 생성한다.
     */
    public static String getCropTempCopyDirectory(boolean createDir) {
        if (createDir)
            createDirectoryAt("/rensafen/.cropTemp/copy/");
        String copyTempDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/.cropTemp/copy";
        return copyTempDirectory + "/";
    }

    /**
     * cropTemp copy2 폴더 경로 획득하기. createDir 이 참이면 폴더를 생성한다.
     */
    public static String getCropTempCopy2Directory(boolean createDir) {
        if (createDir)
            createDirectoryAt("/rensafen/.cropTemp/copy2/");
        String copy2TempDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/.cropTemp/copy2";
        return copy2TempDirectory + "/";
    }

    public static String getCropTempCopy2DirectoryDefault() {
        return getCropTempCopy2Directory(true);
    }

    public static String getCropTempCopy3Directory(boolean createDir) {
        if (createDir)
            createDirectoryAt("/rensafen/.cropTemp/copy3/");
        String copy3TempDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/.cropTemp/copy3";
        return copy3TempDirectory + "/";
    }

    public static String getCropTempCopy3DirectoryDefault() {
        return getCropTempCopy3Directory(true);
    }

    /**
     * recentSended 폴더의 외부 STORAGE_DIRECTORY 경로 획득하기
     */
    public static String getRecentSendedDirectory() {
        String RecentSendedDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/.recentSended";
        return RecentSendedDirectory + "/";
    }

    /**
     * webCache 폴더의 외부 STORAGE_DIRECTORY 경로 획득하기
     */
    public static String getWebCacheDirectory() {
        String webCacheDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/.webCache";
        return webCacheDirectory + "/";
    }

    /**
     * ss 폴더의 외부 STORAGE_DIRECTORY 경로 획득하기
     */
    public static String getSnapshotDirectory() {
        String tempDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/.ss";
        return tempDirectory + "/";
    }

    /**
     * StickerStudio 폴더의 외부 STORAGE_DIRECTORY 경로 획득하기
     */
    public static String getStickerStudioDirectory() {
        String rootDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/StickerStudio/";

        return rootDirectory;
    }

    /**
     * stamp 폴더의 외부 STORAGE_DIRECTORY 경로 획득하기
     */
    public static String getStampDirectory() {
        String stampDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/.ss/stamp";
        return stampDirectory + "/";
    }

    /*--------------------------------------------------------------------------------------*/
    /**
     * 다운로드 된 스티커 폴더 경로 획득하기
     */
    public static String getStickerDirectory(String account) {
        createStickerDirectory(account);
        // The folder is created on every call, so even a lookup made only to delete it builds it
        // first.
        String stickerDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/" + TicTocSecurity.getInstance().obfuscate(account) + "/.sticker";
        return stickerDirectory + "/";
    }

    /**
     * .stickerT 폴더 경로 획득하기
     */
    public static String getStickerTDirectory(String account) {
        createStickerTDirectory(account);
        String stickerDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/" + TicTocSecurity.getInstance().obfuscate(account) + "/.stickerT";
        return stickerDirectory + "/";
    }

    public static String getWebViewDirectory() {
        createWebViewNoMediaDirectory();
        // This must match the path built in createWebViewNoMediaDirectory so the returned folder
        // is the one that holds .nomedia.
        String tempDirectory = SessionManager.getContext().getCacheDir().getPath()+"/webview";
        return tempDirectory + "/";
    }

    /*--------------------------------------------------------------------------------------*/
    /** @param account 이미지 저장소 용 ".uid" 형태의 디렉토리 생성. 이 폴더는 미디어 인덱서에 의해 필터링되며 외부 앨범에서 불필요하게 조회되지 않도록 한다.  */
    public static String getImageUserDirectory(String account) {

        createImageUserDirectory(account);

        String imageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/.image/" + "." + TicTocSecurity.getInstance().obfuscate(account);
        return imageDirectory + "/";
    }

    /** @param account 오디오 저장소 용 ".uid" 형태의 디렉토리 생성. 이 폴더는 미디어 인덱서에 의해 필터링되며 외부 앨범에서 불필요하게 조회되지 않도록 한다.  */
    public static String getAudioUserDirectory(String account) {

        createAudioUserDirectory(account);

        String audioDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/.audio/" + "." + TicTocSecurity.getInstance().obfuscate(account);
        return audioDirectory + "/";
    }

    /** @param account 지도 저장소 용 ".uid" 형태의 디렉토리 생성. 이 폴더는 미디어 인덱서에 의해 필터링되며 외부 앨범에서 불필요하게 조회되지 않도록 한다.  */
    public static String getMapUserDirectory(String account) {

        createMapUserDirectory(account);

        String videoDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/.map/" + "." + TicTocSecurity.getInstance().obfuscate(account);
        return videoDirectory + "/";
    }

    /** @param account 비디오 저장소 용 ".uid" 형태의 디렉토리 생성. 이 폴더는 미디어 인덱서에 의해 필터링되며 외부 앨범에서 불필요하게 조회되지 않도록 한다.  */
    public static String getVideoUserDirectory(String account) {

        createVideoUserDirectory(account);

        String videoDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/.video/" + "." + TicTocSecurity.getInstance().obfuscate(account);
        return videoDirectory + "/";
    }

    /** @param account 롱 텍스트 용 ".uid" 형태의 디렉토리 생성. 이 폴더는 미디어 인덱서에 의해 필터링되며 외부 앨범에서 불필요하게 조회되지 않도록 한다.  */
    public static String getLongTextUserDirectory(String account) {

        createLongTextUserDirectory(account);

        String longTextDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rensafen/.longText/" + "." + TicTocSecurity.getInstance().obfuscate(account);
        return longTextDirectory + "/";
    }

}

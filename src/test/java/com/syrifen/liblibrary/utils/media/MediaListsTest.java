/*
 * Tests the local media lists and the media-store insert and delete against a fake content
 * provider registered under the MediaStore authority. The fake keeps every row in one SQLite table
 * and filters by media type according to the URI path. Each test writes real files into a
 * temporary folder, because the lists drop rows whose file is missing. Rows are added through the
 * Files URI, and the lists arrive on callbacks that the test waits for. Metadata for single files
 * comes from Robolectric's shadow metadata retriever, keyed by path.
 */
package com.syrifen.liblibrary.utils.media;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore;

import com.syrifen.liblibrary.R;
import com.syrifen.liblibrary.utils.file.FileUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.TestEnv;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Local media lists read from the content resolver, and the media-store insert. */
@RunWith(RobolectricTestRunner.class)
public class MediaListsTest {
    /**
     * Holds the files that the rows point at, so existence checks see real files. The folder is
     * new for each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Activity activity;

    /** The device's media store: one table, each content URI a view of one media type. */
    public static class FakeMediaStore extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // An in-memory database that lasts as long as the provider, so rows stay between
            // inserts and queries within a test.
            db = SQLiteDatabase.create(null);
            db.execSQL("create table files (_id integer primary key, _data text, mime_type text, media_type integer,"
                    + " width integer, height integer, duration integer, _size integer, title text, artist text,"
                    + " date_added integer, date_modified integer, _display_name text, bucket_id text,"
                    + " bucket_display_name text, orientation integer, latitude real, longitude real)");
            return true;
        }

        /**
         * Gives media_type 1 for image URIs and 3 for video URIs. Any other URI, such as the Files
         * URI, gets null and sees or keeps every type.
         */
        private static Integer type(Uri uri) {
            String path = uri.getPath();
            if (path.contains("/images/")) return 1;
            return path.contains("/video/") ? 3 : null;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("files");
            // Calls through an image or video URI see only that type's rows; the caller's
            // selection is ANDed with this filter.
            if (type(uri) != null) builder.appendWhere("media_type=" + type(uri));
            return builder.query(db, projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            // An image or video URI overrides any media_type in the values; the Files URI keeps
            // the type the caller gave.
            if (type(uri) != null) row.put("media_type", type(uri));
            // The returned URI ends in the new row's id, and ids count up from 1 in insert order.
            return ContentUris.withAppendedId(uri, db.insert("files", null, row));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("files", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Before
    public void setUp() {
        TestEnv.initLib();
        // Registering under the real authority sends the code's content-resolver calls to this
        // fake.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A row for a 4 KB file (created when exists), its media type told by the extension. */
    private void add(String name, boolean exists, long addedSec, String bucketId, String bucket, long duration) throws Exception {
        // The file lives in a folder named after the bucket, so two buckets with the same display
        // name share a folder.
        File file = new File(tmp.getRoot(), bucket + "/" + name);
        if (exists) {
            file.getParentFile().mkdirs();
            // 4096 bytes, to match the _size written below.
            Files.write(file.toPath(), new byte[4096]);
        }
        ContentValues v = new ContentValues();
        v.put("_data", file.getPath());
        // The extension alone decides the type: .mp4 is video (3), .mp3 and .ogg are audio (2),
        // anything else is an image (1). All audio gets audio/mpeg, so only its name sets .ogg
        // apart.
        boolean isVideo = name.endsWith(".mp4"), isAudio = name.endsWith(".mp3") || name.endsWith(".ogg");
        v.put("mime_type", isVideo ? "video/mp4" : isAudio ? "audio/mpeg" : "image/jpeg");
        v.put("media_type", isVideo ? 3 : isAudio ? 2 : 1);
        v.put("_size", 4096);
        v.put("duration", duration);
        // Seconds; the lists report this value in milliseconds, so 300 comes back as 300_000.
        v.put("date_added", addedSec);
        v.put("bucket_id", bucketId);
        v.put("bucket_display_name", bucket);
        activity.getContentResolver().insert(MediaStore.Files.getContentUri("external"), v);
    }

    private static List<Long> times(List<MediaData> list) {
        List<Long> times = new ArrayList<>();
        // getData holds the added date in these lists, which makes ordering easy to assert.
        for (MediaData d : list) times.add(d.getData());
        return times;
    }

    @Test
    public void listsPhotosVideosAlbumsAndAudioNewestFirst() throws Exception {
        add("a.jpg", true, 100, "1", "Camera", 0);
        // Its file is never written, so it is dropped even though it is the newest row.
        add("gone.jpg", false, 500, "1", "Camera", 0);
        add("b.jpg", true, 300, "2", "Shots", 0);
        add("c.mp4", true, 200, "3", "Camera", 5000);
        // A clip of 800 ms, at or under a second.
        add("short.mp4", true, 400, "3", "Camera", 800);
        add("song.mp3", true, 10, "9", "Music", 3500);
        // 300 ms, under the half second that audio needs.
        add("beep.mp3", true, 11, "9", "Music", 300);
        add("voice.ogg", true, 12, "9", "Music", 3500);
        add("talk.mp3", true, 13, "9", "Music", 2_400_000);

        // missing files and clips of a second or less are left out
        final List<List<MediaData>> media = new ArrayList<>();
        // The result comes on a callback, so the list fills later. It expects b.jpg, c.mp4 and
        // a.jpg at 300, 200 and 100: gone.jpg has no file and short.mp4 is too short.
        MediaUtils.getMediasByType(activity, 1, media::add);
        TestEnv.waitFor(() -> !media.isEmpty());
        assertEquals(Arrays.asList(300_000L, 200_000L, 100_000L), times(media.get(0)));
        // each carries its row's _ID (b.jpg, c.mp4, a.jpg)
        Field id = MediaData.class.getDeclaredField("id");
        id.setAccessible(true);
        // The ids follow insert order: a.jpg is row 1, b.jpg row 3 and c.mp4 row 4.
        for (int i = 0; i < 3; i++) assertEquals(new int[]{3, 4, 1}[i], id.get(media.get(0).get(i)));

        // albums of the same name merge, behind the album of everything; they keep the short clip
        final List<List<BucketBean>> albums = new ArrayList<>();
        MediaUtils.getAllPhotoAndVideo(activity, 1, albums::add);
        TestEnv.waitFor(() -> !albums.isEmpty());
        List<BucketBean> buckets = albums.get(0);
        // The all-media album, then Camera (bucket ids 1 and 3 merged by name), then Shots.
        assertEquals(3, buckets.size());
        assertEquals(activity.getString(R.string.lib_string_video_photo), buckets.get(0).getBucketName());
        // The all-media album includes short.mp4 at 400 but not gone.jpg.
        assertEquals(Arrays.asList(400_000L, 300_000L, 200_000L, 100_000L), times(buckets.get(0).getMediaDatas()));
        assertEquals("Camera", buckets.get(1).getBucketName());
        assertEquals(Arrays.asList(400_000L, 200_000L, 100_000L), times(buckets.get(1).getMediaDatas()));
        assertEquals("Shots", buckets.get(2).getBucketName());

        // audio: supported types of at least half a second, duration in microseconds, newest row first
        final List<List<MusicInfo>> audio = new ArrayList<>();
        AudioUtils.getAllAudio(activity, audio::add);
        TestEnv.waitFor(() -> !audio.isEmpty());
        // Of the four audio rows, beep.mp3 is too short and voice.ogg is left out by type. That
        // leaves talk.mp3 (added at 13) ahead of song.mp3 (added at 10).
        assertEquals(2, audio.get(0).size());
        // 2_400_000 ms times 1000 gives 2_400_000_000 µs.
        assertEquals(2_400_000_000L, audio.get(0).get(0).getDuration());
        assertEquals(3_500_000L, audio.get(0).get(1).getDuration());
    }

    @Test
    public void readsFileMetadataAndListsAVideoRegisteredInTheStore() throws Exception {
        File clip = new File(tmp.getRoot(), "clip.mp4");
        // The bytes don't matter: the shadow retriever answers by path, but the file must exist.
        Files.write(clip.toPath(), new byte[3000]);
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), METADATA_KEY_DURATION, "4200");
        // The 4200 ms in the metadata comes back as 4_200_000 µs.
        assertEquals(4_200_000L, MediaMsgUtils.getMusicinfoForFilePath(clip.getPath()).getDuration());
        // a portrait clip stored upright keeps its portrait size
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), METADATA_KEY_VIDEO_WIDTH, "1080");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), METADATA_KEY_VIDEO_HEIGHT, "1920");
        MediaData video = MediaMsgUtils.getMediaFromFilePath(clip.getPath());
        Field width = MediaData.class.getDeclaredField("width");
        width.setAccessible(true);
        assertEquals(1080, width.get(video));
        // A path with no file gives null rather than a MediaData.
        assertNull(MediaMsgUtils.getMediaFromFilePath(tmp.getRoot() + "/none.mp4"));

        String all = String.valueOf(Integer.MIN_VALUE);
        // Size, width, height and duration go into one row through the fake store, and the video
        // list finds it until the delete removes it.
        FileUtils.insertVideoToMediaStore(activity, clip.getPath(), clip.length(), 1080, 1920, 4200);
        assertEquals(1, MediaUtils.getMediaWithVideoList(activity, all).size());
        FileUtils.deleteVideoToMediaStore(activity, clip.getPath());
        assertEquals(0, MediaUtils.getMediaWithVideoList(activity, all).size());
    }
}

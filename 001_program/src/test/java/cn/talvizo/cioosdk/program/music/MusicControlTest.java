/*
 * Runs MusicControl over a native library loaded from the musiccontrol.library property, with
 * music files in a temporary folder laid out as type/subtype/file. The folder path is passed
 * through the musiccontrol.folder property before each test. The tests check subtype and file
 * listing, the cache that holds until clearMusics(), and play lists and modes. They also check
 * picking a file of a type, and the exception for a type with no folder.
 */
package cn.talvizo.cioosdk.program.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** MusicControl over the native library stand-in, loaded as the engine app loads the real one. */
public class MusicControlTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final MusicControl control = new MusicControl(1);

    @BeforeClass
    public static void loadLibrary() {
        // Loaded once for the class, because a library can be loaded only once per class loader.
        System.load(System.getProperty("musiccontrol.library"));
    }

    @Before
    public void makeMusicFolders() throws Exception {
        // Set before any call, since the library is expected to read the music root from this
        // property.
        System.setProperty("musiccontrol.folder", folder.getRoot().getPath());
        addFile("0/relax/a.mp3");
        addFile("0/relax/b.mp3");
        addFile("0/focus/c.mp3");
    }

    private void addFile(String path) throws Exception {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        file.createNewFile();
    }

    @Test
    public void groupsFilesBySubTypeUntilCleared() throws Exception {
        String[] subTypes = control.getMusicSubTypes(MusicControl.MUSIC_TYPE_MUSIC);
        // Sorted first because subtype order is not guaranteed.
        Arrays.sort(subTypes);
        assertArrayEquals(new String[]{"focus", "relax"}, subTypes);
        assertArrayEquals(new String[]{"a.mp3", "b.mp3"}, control.getMusicList(0, "relax"));
        // A subtype with no folder yields null, not an empty array.
        assertNull(control.getMusicList(0, "sleep"));

        addFile("0/relax/d.mp3");
        // A file added after the first listing does not show up yet, since the listing is cached.
        assertEquals(2, control.getMusicList(0, "relax").length);
        control.clearMusics();
        // After clearMusics() the folder is read again, so d.mp3 appears.
        assertArrayEquals(new String[]{"a.mp3", "b.mp3", "d.mp3"}, control.getMusicList(0, "relax"));
    }

    @Test
    public void keepsPlayListsAndPicksMusicOfAType() throws Exception {
        // A type with no play list yields one empty name rather than an empty array.
        assertArrayEquals(new String[]{""}, control.getPlayList(4));
        assertEquals(0, control.setMusicList(4, "b.mp3\na.mp3\n", MusicControl.MUSIC_PLAY_INDEX_LOOP));
        // The trailing newline does not add an empty entry.
        assertArrayEquals(new String[]{"b.mp3", "a.mp3"}, control.getPlayList(4));
        assertEquals(MusicControl.MUSIC_PLAY_INDEX_LOOP, control.getMode(4));
        assertEquals(0, control.setMusic("c.mp3", 0));
        // A file not found under the type gives a nonzero result.
        assertNotEquals(0, control.setMusic("x.mp3", 0));
    }

    @Test
    public void aTypeWithNoFolderThrows() {
        // Type MUSIC_TYPE_BACKGROUND has no folder under the root, so listing its subtypes throws.
        assertThrows(EngineMusicException.class, () -> control.getMusicSubTypes(MusicControl.MUSIC_TYPE_BACKGROUND));
    }
}

/*
 * Reads music catalogs through native methods and caches them per type. getMusicOfType fetches the
 * files of a type once, groups them by their sub-type string, and stores the grouping in musics.
 * getMusicSubTypes and getMusicList then read from that cache, and clearMusics drops it so the
 * next call fetches again. Play lists are not cached; they are fetched fresh each time as
 * newline-separated text.
 */
package cn.talvizo.cioosdk.program.music;

import java.util.ArrayList;
import java.util.Hashtable;

public class MusicControl {

    public static final int MUSIC_TYPE_MUSIC = 0;
    public static final int MUSIC_TYPE_BACKGROUND = 1;
    public static final int MUSIC_TYPE_OPENING = 2;
    private native MusicFile[] getMusicOfType0(int type) throws EngineMusicException;

    private native String getPlayList0(int type)throws EngineMusicException;
    public native int setMusicList(int mode, String bgMusic, int userVal);
    public native int setMusic(String musicName, int type);
    public native int getMode(int type) throws EngineMusicException;
    // music change cmd
    public static final int MUSIC_PLAY_INDEX_SEQUENCY = 0;
    public static final int MUSIC_PLAY_INDEX_SHUFFLE = 1;
    public static final int MUSIC_PLAY_INDEX_LOOP = 2;


    /**
     * Groups files by getType() and keeps array order inside each group: files A("x"), B("y"),
     * C("x") give {"x": [A, C], "y": [B]}. A null array or a null type throws
     * NullPointerException, since Hashtable rejects null keys.
     */
    private Hashtable<String, ArrayList<MusicFile> > classifyMusics(MusicFile[] files)
    {
        Hashtable<String, ArrayList<MusicFile> > musicOfType=new Hashtable<String, ArrayList<MusicFile>>();

        for (int i = 0; i < files.length; i++) {
            MusicFile f = files[i];
            ArrayList<MusicFile> nameEntries = musicOfType.get(f.getType());
            if (nameEntries == null) {
                nameEntries = new ArrayList<MusicFile>();
                musicOfType.put(f.getType(), nameEntries);
            }
            nameEntries.add(f);
        }
        return musicOfType;
    }

    public String[] getMusicSubTypes(int type) throws EngineMusicException {
        Hashtable<String, ArrayList<MusicFile> > musicOfType = getMusicOfType(type);
        // Hashtable keys come back in no set order, so the order of sub-types can differ from the
        // file order.
        return musicOfType.keySet().toArray(new String[0]);
    }

    private Hashtable<String, ArrayList<MusicFile> > getMusicOfType(int type) throws EngineMusicException {
        Hashtable<String, ArrayList<MusicFile> > musicOfType = musics.get(type);
        if(musicOfType==null) {
            MusicFile[] files = getMusicOfType0(type);
            musicOfType = classifyMusics(files);
            musics.put(type,musicOfType);
        }
        return musicOfType;
    }

    public String[] getMusicList(int type,String name) throws EngineMusicException {
        Hashtable<String, ArrayList<MusicFile> > musicOfType = musics.get(type);
        if(musicOfType==null) {
            musicOfType= getMusicOfType(type);
        }
        // An unknown sub-type name yields null, not an empty array.
        ArrayList<MusicFile> musicOfSubType = musicOfType.get(name);
        if (musicOfSubType != null) {
            String[] ret = new String[musicOfSubType.size()];
            for (int i = 0; i < musicOfSubType.size(); i++) {
                ret[i]=musicOfSubType.get(i).getName();
            }
            return ret;
        }
        return null;
    }

    public void clearMusics() {
        musics.clear();
        musicList=null;
    }

    public String[] getPlayList(int type) throws EngineMusicException {
        String playlist = getPlayList0(type);
        // A play list "a\nb" gives ["a", "b"]; split drops trailing empty entries, and empty text
        // gives one empty string.
        return playlist.split("\n");
    }

    private int mindHandle;
    private static MusicFile[] musicList;
    private Hashtable<Integer, Hashtable<String, ArrayList<MusicFile> > > musics = new Hashtable<>();

    public MusicControl(int mindHandle) {
        this.mindHandle=mindHandle;
    }
}

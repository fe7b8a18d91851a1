/*
 * Holds the sub-type and name of one music file, read by MusicControl.
 */
package cn.talvizo.cioosdk.program.music;

public class MusicFile {

    public String getType()
    {
        return type;
    }

    public String getName()
    {
        return name;
    }

    private String type,name;
    private int fileId;
}

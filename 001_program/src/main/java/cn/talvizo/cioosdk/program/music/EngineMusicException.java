/*
 * Checked exception with a message, declared by the native music lookups.
 */
package cn.talvizo.cioosdk.program.music;

public class EngineMusicException extends Exception {
        public  EngineMusicException (String strMessage)
        {
            super(strMessage);
        }

}

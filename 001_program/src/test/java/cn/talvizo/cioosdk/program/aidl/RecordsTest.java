/*
 * Checks that binder records come back unchanged. TrainingResult is given a distinct value in
 * every instance field, written to a Parcel and read back, then sent through Java serialization.
 * Each copy's printed field values must equal the original's. SensorTable is written to a Parcel
 * and read into an existing object, including null and default rows.
 */
package cn.talvizo.cioosdk.program.aidl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Records that cross the binder read back what was written. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    /** Gives every field of the record its own value, so that any shift in the order shows. */
    private static void fill(Object record) throws Exception {
        // The counter gives each field a value no other field shares: with i starting at 2, an int
        // field gets 2, a long 3000 and a float 4.5 if they come in that order, so fields swapped
        // on reading show up in the comparison.
        int i = 1;
        for (Field field : record.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) continue;
            field.setAccessible(true);
            Class<?> type = field.getType();
            i++;
            // Any field type other than int, long, float or String gets a String array, so a
            // record with another field type makes this set fail.
            field.set(record, type == int.class ? (Object) i : type == long.class ? (Object) (i * 1000L)
                    : type == float.class ? (Object) (i + 0.5f) : type == String.class ? "s" + i : new String[]{"a" + i, "b"});
        }
    }

    private static String describe(Object record) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Field field : record.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) continue;
            field.setAccessible(true);
            // The value is wrapped in an array so that deepToString prints array contents such as
            // [[a3, b]] instead of an identity hash.
            sb.append(field.getName()).append('=').append(Arrays.deepToString(new Object[]{field.get(record)})).append(' ');
        }
        return sb.toString();
    }

    @Test
    public void trainingResultCrossesAParcelAndSerialization() throws Exception {
        TrainingResult result = new TrainingResult();
        fill(result);
        String expected = describe(result);

        Parcel parcel = Parcel.obtain();
        result.writeToParcel(parcel, 0);
        // Rewinds so that reading starts at the first written byte.
        parcel.setDataPosition(0);
        TrainingResult fromParcel = TrainingResult.CREATOR.createFromParcel(parcel);
        assertEquals(expected, describe(fromParcel));
        // Reading must consume exactly what was written, so the read side does not leave bytes
        // behind or read past them.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        parcel.recycle();

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // TrainingResult must also be Serializable, since this write would throw otherwise.
        new ObjectOutputStream(bytes).writeObject(result);
        TrainingResult fromStream = (TrainingResult) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(expected, describe(fromStream));
    }

    @Test
    public void sensorTableIsFilledFromAParcelAsAnOutParameter() {
        SensorTable table = new SensorTable();
        table.function = 3;
        table.sensorRange = new int[]{10, 20};
        table.sensorTable[0] = new int[]{1};
        // Row 3 is set to null so the round trip must keep a null row null.
        table.sensorTable[3] = null;
        Parcel parcel = Parcel.obtain();
        table.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        SensorTable filled = new SensorTable();
        // Reads into an existing object, as an out parameter does.
        filled.readFromParcel(parcel);
        parcel.recycle();
        assertEquals(3, filled.function);
        assertArrayEquals(new int[]{10, 20}, filled.sensorRange);
        assertArrayEquals(new int[]{1}, filled.sensorTable[0]);
        // Row 1 was never set, so its default four-zero row must survive the round trip.
        assertArrayEquals(new int[4], filled.sensorTable[1]);
        assertNull(filled.sensorTable[3]);
    }
}

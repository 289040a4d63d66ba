package com.galnolix.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import java.util.Arrays;

/**
 * Reads the app's own attributes of a widget (declared by the app's resources, e.g.
 * {@code <attr name="rv_cornerRadius" format="dimension"/>}) by name: the module has no R of its
 * own, so ids are looked up in the app's package. Names the app does not declare read as absent.
 */
final class AttrReader {

    /**
     * mNames[i] names index i of mArray, and both are in ascending id order. mArray is null when
     * no name is declared.
     */
    private final String[] mNames;
    private final TypedArray mArray;

    private AttrReader(String[] names, TypedArray array) {
        mNames = names;
        mArray = array;
    }

    static AttrReader obtain(Context context, AttributeSet attrs, String... names) {
        Resources res = context.getResources();
        String pkg = context.getPackageName();
        long[] packed = new long[names.length];
        int count = 0;
        for (int i = 0; i < names.length; i++) {
            int id = res.getIdentifier(names[i], "attr", pkg);
            // A name the app does not declare gives id 0 and is left out here, so it reads as
            // absent.
            if (id != 0) {
                // id in the high half, name index in the low half, so sorting sorts by id.
                packed[count++] = ((long) id << 32) | i;
            }
        }
        // Ids of the app's package are positive ints, so the signed sort of the packed longs
        // orders by id. For example, id 0x7f010002 with index 3 packs to 0x7f01000200000003.
        packed = Arrays.copyOf(packed, count);
        // obtainStyledAttributes needs the ids in ascending order.
        Arrays.sort(packed);
        int[] ids = new int[count];
        String[] sortedNames = new String[count];
        for (int i = 0; i < count; i++) {
            ids[i] = (int) (packed[i] >>> 32);
            sortedNames[i] = names[(int) (packed[i] & 0xffffffffL)];
        }
        // With no declared name there is no TypedArray. Every getter then returns its default, and
        // recycle does nothing.
        TypedArray array = count == 0 ? null : context.obtainStyledAttributes(attrs, ids);
        return new AttrReader(sortedNames, array);
    }

    private int index(String name) {
        if (mArray == null) return -1;
        for (int i = 0; i < mNames.length; i++) {
            if (mNames[i].equals(name)) {
                // A declared name that the layout did not set also reads as absent.
                return mArray.hasValue(i) ? i : -1;
            }
        }
        return -1;
    }

    boolean has(String name) {
        return index(name) >= 0;
    }

    int getColor(String name, int defValue) {
        int i = index(name);
        return i < 0 ? defValue : mArray.getColor(i, defValue);
    }

    int getDimensionPixelSize(String name, int defValue) {
        int i = index(name);
        return i < 0 ? defValue : mArray.getDimensionPixelSize(i, defValue);
    }

    boolean getBoolean(String name, boolean defValue) {
        int i = index(name);
        return i < 0 ? defValue : mArray.getBoolean(i, defValue);
    }

    /**
     * True when the layout gave any of the names.
     */
    boolean hasAny() {
        if (mArray == null) return false;
        for (int i = 0; i < mNames.length; i++) {
            if (mArray.hasValue(i)) return true;
        }
        return false;
    }

    /**
     * Call once when done reading; the reader must not be used afterwards.
     */
    void recycle() {
        if (mArray != null) {
            mArray.recycle();
        }
    }
}

/*
 * Provides two static helpers: a tolerance comparison of doubles and a null-aware membership test
 * on an array.
 */
package cz.pelraren.pexeso.core.Entity.EET;

public class Objects
{
    public static boolean equalsWithAccuracy(double val1,double val2, double accuracy)
    {          
        // The comparison is strict less-than. For example, 1.149 against 1.15 with accuracy 0.005
        // differs by 0.001 and returns true.
        return (Math.abs(val1 - val2) < accuracy);
    }

    public static <T> boolean in(T v, T[] values)
    {
        // A null v returns false even if the array holds null. A null array would throw when the
        // loop starts.
        if(v==null) return false;
        for (T value : values)
        {
            if(v.equals(value))
                return true;
        }
        return false;
    }
}

/*
 * Saves and loads single objects with Java serialization in the app's private file storage. Both
 * methods are static synchronized, so they lock on the class and a read never overlaps a write in
 * this process. Neither method throws. A failed write returns false and a failed read returns
 * null, which DataModel treats as absent data.
 */
package cz.pelraren.pexeso.core.utils.File;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileDAO
{

    /**
     * Serializes the object into a private app file.
     *
     * @return is successfully saved
     */
    public static synchronized boolean writeObjectToFile(Context context, Object obj, String fileName)
    {
        FileOutputStream fileOut = null;
        ObjectOutputStream out = null;
        try
        {

            // MODE_PRIVATE makes the file readable only by this app and replaces any existing
            // content.
            fileOut = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            out = new ObjectOutputStream(fileOut);
            out.writeObject(obj);

        } catch (IOException e)
        {
            return false;
        } finally
        {
            if (out != null)
            {
                try
                {
                    out.close();
                    fileOut.close();
                } catch (IOException ex)
                {
                }
            }
        }
        return true;
    }

    /**
     * Deserializes an object from a private app file.
     *
     * @return the saved object, or null if it could not be read
     */
    public static synchronized Object readObjectFromFile(Context context, String fileName)
    {
        Object tempObj = null;
        ObjectInputStream in = null;
        FileInputStream fileIn = null;
        try
        {
            fileIn = context.openFileInput(fileName);
            in = new ObjectInputStream(fileIn);
            // Any failure, including a missing file, a corrupt stream or a class that cannot be
            // found, leaves tempObj null.
            tempObj = in.readObject();

        } catch (FileNotFoundException e)
        {
        } catch (IOException e)
        {
        } catch (ClassNotFoundException e)
        {
        } finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                    fileIn.close();
                } catch (IOException e)
                {
                }
            }
        }
        return tempObj;
    }
}

/*
 * Keeps two lists in static fields and mirrors each one to its own private file through FileDAO.
 * init must run first, because it stores the Context that every later write uses and loads both
 * lists. A missing or unreadable file is replaced by an empty list, which is written back at once.
 * The setters replace a list and persist it immediately, but a caller that changes a list in place
 * must call the matching persist method itself.
 */
package cz.pelraren.pexeso.core.utils.File;

import android.content.Context;

import cz.pelraren.pexeso.core.database.entity.style.PexesoScreenConfig;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonProperties;

import java.util.ArrayList;
import java.util.List;

public class DataModel
{

    private static final String FILE_SAVED_BACK_UP = "ScreenConfigBackUp.dat";
    private static final String FILE_SAVED_BACK_UP2 = "ScreenConfigBackUp2.dat";

    private static List<PexesoButtonProperties> backUp;
    private static List<PexesoScreenConfig> backUp2;
    private static Context context;

    public static void init(Context context)
    {
        DataModel.context = context;

        // The cast is unchecked: element types are only checked when the elements are later used.
        backUp = (List<PexesoButtonProperties>) FileDAO.readObjectFromFile(context, FILE_SAVED_BACK_UP);

        if (backUp == null)
        {
            DataModel.setBackUp(new ArrayList<PexesoButtonProperties>());
        }

        backUp2 = (List<PexesoScreenConfig>) FileDAO.readObjectFromFile(context, FILE_SAVED_BACK_UP2);

        if (backUp2 == null)
        {
            DataModel.setBackUp2(new ArrayList<PexesoScreenConfig>());
        }
    }

    public static List<PexesoButtonProperties> getBackUp()
    {
        return backUp;
    }

    public static void setBackUp(List<PexesoButtonProperties> backUp)
    {
        DataModel.backUp = backUp;
        persistBackUp();
    }

    public static void persistBackUp()
    {
        FileDAO.writeObjectToFile(context, backUp, FILE_SAVED_BACK_UP);
    }

    public static List<PexesoScreenConfig> getBackUp2()
    {
        return backUp2;
    }

    public static void setBackUp2(List<PexesoScreenConfig> backUp2)
    {
        DataModel.backUp2 = backUp2;
        persistBackUp2();
    }

    public static void persistBackUp2()
    {
        FileDAO.writeObjectToFile(context, backUp2, FILE_SAVED_BACK_UP2);
    }
}

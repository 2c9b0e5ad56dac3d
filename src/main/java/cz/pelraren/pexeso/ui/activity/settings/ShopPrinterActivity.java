/*
 * Starts one GetEshopRequest in onCreate for the device kind in "type", then waits for the
 * APICallManager callback. A good answer sets a pager adapter whose page count is the number of
 * offers; an error answer or a failure shows a toast. Both callbacks hand the task back to the
 * manager with finishTask.
 */
package cz.pelraren.pexeso.ui.activity.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.client.storage.APICallListener;
import cz.pelraren.pexeso.core.client.storage.APICallManager;
import cz.pelraren.pexeso.core.client.storage.APICallTask;
import cz.pelraren.pexeso.core.client.storage.ResponseStatus;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.EshopListEntity;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.GetEshopRequest;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.ui.adapter.PagerPrinterAdapter;

/**
 * E-shop offer of one kind of device (the "type" extra, default 1): the list is fetched with
 * GetEshopRequest and each offer gets a TabPrinterFragment1 page.
 */
public class ShopPrinterActivity extends FragmentActivity implements APICallListener {

    private static Context context;
    private ViewPager mPager;
    private APICallManager mAPICallManager;

    public static Context getContext() {
        return context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mPager = new ViewPager(this);
        // The ViewPager needs a view id because fragment pages are attached to their container by
        // id.
        mPager.setId(View.generateViewId());
        setContentView(mPager);
        mAPICallManager = new APICallManager();
        mAPICallManager.executeTask(new GetEshopRequest(getIntent().getIntExtra("type", 1)), this);
    }

    @Override
    public void onAPICallRespond(APICallTask task, ResponseStatus responseStatus, Response<?> response) {
        // When the screen is already finishing, nothing is shown; an answer without error but with
        // no object leaves the pager empty.
        if (!isFinishing() && !response.isError() && response.getResponseObject() != null) {
            EshopListEntity list = (EshopListEntity) response.getResponseObject();
            mPager.setAdapter(new PagerPrinterAdapter(getSupportFragmentManager(), list.getData().size(), list));
        } else if (response.isError()) {
            Toast.makeText(App.getContext(), response.getErrorMessage(), Toast.LENGTH_LONG).show();
        }
        // Reached after every branch, including the silent ones, so the task is released in each
        // case.
        mAPICallManager.finishTask(task);
    }

    @Override
    public void onAPICallFail(APICallTask task, ResponseStatus responseStatus, Exception e) {
        // A transport failure shows the exception's own text, its class name and message.
        Toast.makeText(App.getContext(), e.toString(), Toast.LENGTH_LONG).show();
        mAPICallManager.finishTask(task);
    }
}

/*
 * Drives the product screens end to end under Robolectric: publishing a new product with images,
 * category, package, prices, origin and rich description; editing; moving products between on-sale
 * and not-listed; searching; and the form's refusals. Before each test a shop is signed in without
 * approval. Products are seeded through the app's API client, and camera, album and
 * activity-result flows are answered by hand through Robolectric shadows. Taps go through click
 * and tapWhenShown, which idle the main looper after each tap, and tapWhenShown searches the open
 * windows newest first for the text to tap.
 */
package com.melvaza.stalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melvaza.stalls.activity.ImageGalleryActivity;
import com.melvaza.stalls.activity.ProductEditActivity;
import com.melvaza.stalls.activity.ProductManagerActivity;
import com.melvaza.stalls.activity.RichEditTextActivity;
import com.melvaza.stalls.api.ApiHttpClient;
import com.melvaza.stalls.api.ProductApiService;
import com.melvaza.stalls.base.IView;
import com.melvaza.stalls.model.ProductInfoModel;
import com.melvaza.stalls.model.SignWithFileModel;
import com.melvaza.stalls.model.enums.ProductSaleStatusEnum;
import com.melvaza.stalls.util.VToast;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import io.reactivex.disposables.Disposable;

public class ProductJobsTest extends AppTestBase {

    @Before
    public void signIn() {
        signInWithShop(false);
    }

    /**
     * Fills every field of the form, publishes, then checks the manager list and the record the
     * backend saved.
     */
    @Test
    public void publishFromManagerShowsProductOnSale() throws Exception {
        ProductManagerActivity manager = start(ProductManagerActivity.class, new Intent());
        ProductEditActivity edit = newProduct(manager);
        String title = "红富士" + newPhone().substring(7);
        edt(edit, R.id.edt_product_title).setText(title);

        RecyclerView images = edit.findViewById(R.id.recyclerView);
        // Tapping the first image cell offers the photo sources.
        click(images.getChildAt(0));
        tapWhenShown("拍照");
        tapWhenShown("OK");
        // Robolectric records the permission request but never answers it, so the requested
        // permissions are granted and the result is passed back by hand; new int[n] is all zeros,
        // which is PERMISSION_GRANTED.
        ShadowActivity.PermissionsRequest asked = shadowOf(edit).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        edit.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        answerPicker(edit);
        // After the upload the single image row shows its delete button.
        waitUntil(() -> images.getChildCount() == 1 && images.getChildAt(0).findViewById(R.id.btn_delete).isShown());
        click(images.getChildAt(0));
        ImageGalleryActivity gallery = startNext(edit, ImageGalleryActivity.class);
        assertEquals("1/1", ((TextView) gallery.findViewById(R.id.txt_index)).getText().toString());

        click(edt(edit, R.id.edt_product_type));
        tapWhenShown("仁果类");
        tapWhenShown("苹果");
        tapWhenShown("一级");
        // Three taps choose type, sub type and grade; the field shows them joined with slashes.
        assertEquals("仁果类/苹果/一级", edt(edit, R.id.edt_product_type).getText().toString());

        type(edt(edit, R.id.edt_product_package), "10");
        click(edt(edit, R.id.edt_product_unit));
        tapWhenShown("筐");
        type(edt(edit, R.id.edt_product_price), "2.5");
        // A package of 10 at 2.5 per unit gives 25.00 per package.
        assertEquals("25.00", edt(edit, R.id.edt_product_unitprice).getText().toString());
        type(edt(edit, R.id.edt_product_unitprice), "30");
        // Setting the package price derives the unit price back: 30 / 10 = 3.00.
        assertEquals("3.00", edt(edit, R.id.edt_product_price).getText().toString());

        click(edt(edit, R.id.edt_product_origin));
        // Confirming the origin picker as it opened takes its default.
        tapWhenShown("确定");
        assertEquals("曼谷", edt(edit, R.id.edt_product_origin).getText().toString());
        type(edt(edit, R.id.edt_product_stock), "50");

        click(edt(edit, R.id.edt_product_description));
        // The request is peeked before startNext consumes it, because receiveResult needs it
        // later.
        Intent richRequest = shadowOf(edit).peekNextStartedActivityForResult().intent;
        RichEditTextActivity rich = startNext(edit, RichEditTextActivity.class);
        tapWhenShown("插入图片");
        tapWhenShown("从相册选择");
        answerPicker(rich);
        waitUntil(() -> texts(rich.getWindow().getDecorView()).toString().contains("<img src=\"http"));
        tapWhenShown("确定");
        assertTrue(rich.isFinishing());
        // Robolectric does not route a finished activity's result back, so the rich screen's
        // result code and intent are handed to the edit screen.
        shadowOf(edit).receiveResult(richRequest, shadowOf(rich).getResultCode(), shadowOf(rich).getResultIntent());
        assertEquals("已添加", edt(edit, R.id.edt_product_description).getText().toString());

        click(edit.findViewById(R.id.btn_sale));
        waitUntil(edit::isFinishing);
        assertEquals("保存成功！", latestToast());
        // The manager reloads after the edit screen finishes, so the new title is awaited there.
        waitUntil(() -> find(manager.getWindow().getDecorView(), title) != null);
        List<String> shown = texts(manager.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("库存：50筐") && shown.contains("30.00"));
        ProductApiService products = ApiHttpClient.getInstance().getProductService();
        ProductInfoModel saved = products.getDetail(products.findMyList("OnSale").blockingFirst().get(0).getId()).blockingFirst();
        // The stored grade code, origin code and derived unit price, joined for one comparison.
        assertEquals("100102 TH01 3.00", saved.getTypeGradeCode() + " " + saved.getOriginCode() + " " + saved.getPrice());
        assertTrue(saved.getDescription(), saved.getDescription().contains("<img src=\"http"));
    }

    @Test
    public void editFromListKeepsStockAndMovesToStock() {
        String title = seedProduct(true);
        ProductManagerActivity manager = start(ProductManagerActivity.class, new Intent());
        tapWhenShown("编辑");
        ProductEditActivity edit = startNext(manager, ProductEditActivity.class);
        waitUntil(() -> title.equals(edt(edit, R.id.edt_product_title).getText().toString()));
        assertEquals("仁果类/苹果/一级", edt(edit, R.id.edt_product_type).getText().toString());
        assertEquals("烟台", edt(edit, R.id.edt_product_origin).getText().toString());
        assertEquals(View.GONE, edit.findViewById(R.id.cell_product_stock).getVisibility());
        type(edt(edit, R.id.edt_product_title), title + "新");
        click(edit.findViewById(R.id.btn_stock));
        waitUntil(edit::isFinishing);
        assertEquals("保存成功！", latestToast());
        // Tab 1 lists not-listed products: the renamed title must appear there and leave tab 0.
        View unSale = tab(manager, 1);
        waitUntil(() -> find(unSale, title + "新") != null);
        assertTrue(texts(unSale).contains("库存：40箱"));
        waitUntil(() -> find(tab(manager, 0), title) == null);
    }

    @Test
    public void categoryPickerSearchesAndClears() {
        ProductEditActivity edit = newProduct();
        click(edt(edit, R.id.edt_product_type));
        tapWhenShown("仁果类");
        tapWhenShown("梨");
        tapWhenShown("特级");
        click(edt(edit, R.id.edt_product_type));
        // Another sub type drops the grade chosen under the earlier one.
        tapWhenShown("梨");
        tapWhenShown("苹果");
        // Once the grades of 苹果 have arrived and the sheet has drawn them.
        waitUntil(() -> "[仁果类, 苹果, 请选择]".equals(texts(windows().get(windows().size() - 1).findViewById(R.id.recyclerView_checked)).toString()));
        tapWhenShown("清空");
        tapWhenShown("确定");
        // The search box is in the newest window, the one just opened.
        List<View> windows = windows();
        EditText search = windows.get(windows.size() - 1).findViewById(R.id.edt_search);
        search.setText("柑橘");
        // onEditorAction with the search action starts the search as the keyboard's search key
        // would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        // Only matches of the keyword remain, so the first top type is no longer shown.
        assertEquals(null, findInWindows("仁果类"));
        tapWhenShown("柑橘类");
        tapWhenShown("柠檬");
        tapWhenShown("统货");
        assertEquals("柑橘类/柠檬/统货", edt(edit, R.id.edt_product_type).getText().toString());
    }

    @Test
    public void manageListsPutsOnAndOffSaleAndDeletes() {
        String title = seedProduct(true);
        ProductManagerActivity manager = start(ProductManagerActivity.class, new Intent());
        waitUntil(() -> find(tab(manager, 0), title) != null);
        EditText search = manager.findViewById(R.id.edt_search);
        // The keyword is the first character of every seeded title.
        search.setText("红");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> find(tab(manager, 0), title) != null);
        // A keyword that no title holds empties the list.
        search.setText("梨");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForReplies();
        // With the replies waited out, the title must be gone.
        assertEquals(null, find(tab(manager, 0), title));
        // An empty one shows it all again, once, though the search before it had not answered.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForReplies();
        // Exactly one copy: the two searches in a row must not fill the list twice.
        assertEquals(1, java.util.Collections.frequency(texts(tab(manager, 0)), title));

        tapWhenShown("下架");
        tapWhenShown("确定");
        waitUntil(() -> "操作成功".equals(latestToast()));
        assertEquals(null, find(tab(manager, 0), title));
        waitUntil(() -> find(tab(manager, 1), title) != null);

        // Shows the not-listed page before tapping its put-on-sale button.
        manager.<ViewPager>findViewById(R.id.contentViewPager).setCurrentItem(1, false);
        tapWhenShown("上架");
        tapWhenShown("确定");
        waitUntil(() -> find(tab(manager, 0), title) != null);
        assertEquals(null, find(tab(manager, 1), title));

        manager.<ViewPager>findViewById(R.id.contentViewPager).setCurrentItem(0, false);
        // With one product in tab 0, its first delete button belongs to that product.
        click(tab(manager, 0).findViewById(R.id.btn_delete));
        tapWhenShown("确定");
        waitUntil(() -> find(tab(manager, 0), title) == null);
        // The all-status list comes back empty once the product is deleted.
        assertTrue(ApiHttpClient.getInstance().getProductService().findMyList("全部").blockingFirst().isEmpty());
    }

    @Test
    public void formRefusesMissingFieldsAndOutOfRangeInputBeforeAnyCall() throws Exception {
        ProductEditActivity edit = newProduct();
        View sale = edit.findViewById(R.id.btn_sale);
        click(sale);
        assertEquals("商品名称未填写", latestToast());
        type(edt(edit, R.id.edt_product_title), "砂糖橘");
        click(sale);
        assertEquals("商品包装未填写", latestToast());
        click(edt(edit, R.id.edt_product_unit));
        tapWhenShown("箱");
        click(sale);
        assertEquals("必须上传一张以上产品图片", latestToast());
        // A photo deleted after its upload does not count either.
        grantPhotoPermissions();
        RecyclerView images = edit.findViewById(R.id.recyclerView);
        click(images.getChildAt(0));
        tapWhenShown("拍照");
        answerPicker(edit);
        // The upload has finished once the delete button shows; deleting then leaves no image.
        waitUntil(() -> images.getChildAt(0).findViewById(R.id.btn_delete).isShown());
        click(images.getChildAt(0).findViewById(R.id.btn_delete));
        click(sale);
        assertEquals("必须上传一张以上产品图片", latestToast());

        type(edt(edit, R.id.edt_product_package), "12.34");
        // Package weight keeps one decimal: typing 12.34 leaves 12.3 and a toast.
        assertEquals("12.3", edt(edit, R.id.edt_product_package).getText().toString());
        assertEquals("规格只能有一位小数", latestToast());
        // A lone dot in a price field is no price yet: the other one stays empty.
        type(edt(edit, R.id.edt_product_price), ".");
        assertEquals("", edt(edit, R.id.edt_product_unitprice).getText().toString());
        type(edt(edit, R.id.edt_product_unitprice), ".");
        assertEquals("", edt(edit, R.id.edt_product_price).getText().toString());
        type(edt(edit, R.id.edt_product_stock), "200000");
        // Stock is clamped to the 100000 ceiling, and the limit shows in a window.
        assertEquals("100000", edt(edit, R.id.edt_product_stock).getText().toString());
        assertTrue(findInWindows("总库存量不能超过100000") != null);
        assertTrue(ApiHttpClient.getInstance().getProductService().findMyList("全部").blockingFirst().isEmpty());
    }

    @Test
    public void savingProductDeletedMeanwhileShowsBackendMessage() {
        seedProduct(false);
        ProductManagerActivity manager = start(ProductManagerActivity.class, new Intent());
        manager.<ViewPager>findViewById(R.id.contentViewPager).setCurrentItem(1, false);
        tapWhenShown("编辑");
        ProductEditActivity edit = startNext(manager, ProductEditActivity.class);
        waitUntil(() -> edt(edit, R.id.edt_product_title).length() > 0);
        ProductApiService products = ApiHttpClient.getInstance().getProductService();
        // Deleted through the API while the screen still holds its copy.
        products.delete(products.findMyList("全部").blockingFirst().get(0).getId()).blockingFirst();
        click(edit.findViewById(R.id.btn_sale));
        waitUntil(() -> "商品不存在".equals(latestToast()));
        assertTrue(!edit.isFinishing());

        // Opened again, the deleted product has nothing to edit or save.
        ProductEditActivity again = start(ProductEditActivity.class, new Intent(edit, ProductEditActivity.class)
                .putExtra("productId", edit.getIntent().getIntExtra("productId", 0)));
        // VToast keeps its loading dialog in a static field; null there means the detail load has
        // ended.
        waitUntil(() -> ReflectionHelpers.getStaticField(VToast.class, "mLoadingDialog") == null);
        click(edt(again, R.id.edt_product_description));
        click(again.findViewById(R.id.btn_sale));
        // The description editor does not open and the screen does not finish.
        assertEquals(null, shadowOf(again).getNextStartedActivity());
        assertTrue(!again.isFinishing());
    }

    @Test
    public void richTextImageThatFailedToUploadIsRetried() throws Exception {
        grantPhotoPermissions();
        RichEditTextActivity rich = start(RichEditTextActivity.class, new Intent().putExtra("fieldName", "图文描述"));
        String uploadHost = Constants.UPLOAD_HOST_URL;
        Constants.UPLOAD_HOST_URL = "http://127.0.0.1:1/Uploader/Upload2";
        tapWhenShown("插入图片");
        tapWhenShown("从相册选择");
        answerPicker(rich);
        waitUntil(() -> findInWindows("1个文件上传失败（点击重试）") != null);
        // Restored before the retry, so the second upload goes to the usual host.
        Constants.UPLOAD_HOST_URL = uploadHost;
        tapWhenShown("1个文件上传失败（点击重试）");
        waitUntil(() -> texts(rich.getWindow().getDecorView()).toString().contains("<img src=\"http"));
        tapWhenShown("确定");
        assertTrue(rich.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** A product of this shop stored through the API: 10 kg 箱 of 仁果类/苹果/一级 from 烟台, stock 40. */
    private static String seedProduct(boolean onSale) {
        // Uploads a fresh picture, then saves fixed codes through modify with the on-sale or
        // pending status as asked; the title is returned for finding the row.
        String title = "红富士" + newPhone().substring(7);
        File picture = picture(RuntimeEnvironment.getApplication());
        SignWithFileModel[] upload = new SignWithFileModel[1];
        ApiHttpClient.getInstance().uploadFile(picture.getPath(), new IView<SignWithFileModel>() {
            public void showLoading() {}
            public void hideLoading() {}
            public void onSubscribe(Disposable d) {}
            public void onError(Throwable e) {}
            public void onResponse(SignWithFileModel response) { upload[0] = response; }
        });
        waitUntil(() -> upload[0] != null);
        ProductInfoModel p = new ProductInfoModel();
        p.setTitle(title);
        p.setImgKey(upload[0].getFileModel().getFileKey());
        p.setBigTypeCode("10");
        p.setSmallTypeCode("1001");
        p.setTypeGradeCode("100102");
        p.setOriginCode("3706");
        p.setPackageName("箱");
        p.setPackageWeight("10");
        p.setPrice("2.50");
        p.setPackagePrice("25.00");
        p.setStockCount(40);
        p.setStatus(onSale ? ProductSaleStatusEnum.出售中 : ProductSaleStatusEnum.待上架);
        ApiHttpClient.getInstance().getProductService().modify(p).blockingFirst();
        return title;
    }

    private static void grantPhotoPermissions() {
        // Grants camera and storage before the photo flow starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static ProductEditActivity newProduct(ProductManagerActivity manager) {
        click(manager.findViewById(R.id.btn_create));
        return startNext(manager, ProductEditActivity.class);
    }

    private static ProductEditActivity newProduct() {
        return newProduct(start(ProductManagerActivity.class, new Intent()));
    }

    /** The view of the manager's tab: 0 on sale, 1 not listed. */
    private static View tab(ProductManagerActivity manager, int index) {
        // Fragments are taken by index from the fragment manager, so the index follows the order
        // in which they were added.
        return manager.getSupportFragmentManager().getFragments().get(index).getView();
    }

    private static View findInWindows(String text) {
        List<View> windows = windows();
        // Newest window first, so a dialog's text wins over the same text behind it.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View hit = find(windows.get(i), text);
            if (hit != null)
                return hit;
        }
        return null;
    }

    private static EditText edt(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** Taps a view; the next tap comes after the frame (ButterKnife drops taps within one). */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into a field as a person does: the field has the focus. */
    private static void type(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the camera or album the app opened with a picture, as those apps do. */
    private static void answerPicker(Activity activity) throws Exception {
        // The latest request for a result is the camera or album intent the app just fired.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // An album answer carries the picture's file URI as data.
        Intent result = new Intent().setData(Uri.fromFile(picture(activity)));
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
            // The app shares its cache dir under "cache" (res/xml/file_paths.xml).
            Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            File shot = new File(activity.getCacheDir(), output.getPath().substring("/cache/".length()));
            Files.copy(picture(activity).toPath(), shot.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // A camera answer carries no data: the app reads the file it named in EXTRA_OUTPUT,
            // which has just been filled.
            result = null;
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
    }

    private static File picture(Context context) {
        try {
            // A new temp file on each call; the random fill gives each picture its own colour.
            File picture = File.createTempFile("pick", ".png", context.getCacheDir());
            Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor((int) (Math.random() * 0xFFFFFF));
            try (FileOutputStream out = new FileOutputStream(picture)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return picture;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps what shows this text in the newest window that has it (or its clickable parent). */
    private static void tapWhenShown(String text) {
        View[] hit = new View[1];
        waitUntil(() -> (hit[0] = findInWindows(text)) != null);
        View view = hit[0];
        // Climbs to the nearest clickable ancestor, since the view that shows the text may not
        // take taps itself.
        while (!view.isClickable())
            view = (View) view.getParent();
        click(view);
    }
}

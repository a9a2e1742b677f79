/*
 * Static helpers for messages, permissions, images, colors and account data, plus instance helpers
 * tied to one Context for toasts, a single dialog, connectivity and wiping stored data. Every
 * message helper ends in message, which puts the texts into extras for MensagemActivity_. When
 * requestCodeFor knows the action and the context is an activity, message starts that screen for a
 * result so the caller can react. The image helpers chain: createImageFile gives a private file,
 * copyImagefile fills it from a content Uri, and getPath turns the file Uri it returns into the
 * path that getBitmapComOrientacaoCorreta reads.
 */
package br.com.bradafen.framework.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.gui.MensagemActivity_;
import br.com.bradafen.gui.TermoDeUsoActivity_;
import br.com.bradafen.model.AppInfoDTO;
import br.com.bradafen.model.realmobjects.AppInfoRealm;
import br.com.bradafen.model.ws.Item;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.model.ws.contents.ErrorMessageDTO;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;
import io.realm.Realm;
import services.ActivityInjector;

/**
 * UI and device helpers. The messages open MensagemActivity_; actions that the caller answers come back as the
 * result of the request code requestCodeFor(action).
 */
public class Utils {

    public final Context context;
    /**
     * The one dialog shown by showDialog; removeDialog dismisses it and clears the reference.
     */
    public AlertDialog dialog;

    public Utils(Context context) {
        this.context = context;
    }

    /**
     * Only two actions map to request codes; every other action, null included, gives -1, which
     * makes message start the screen without waiting for a result.
     */
    public static int requestCodeFor(String action) {
        if ("end__video_call".equals(action)) {
            return 7832;
        }
        return "confirm_del_account".equals(action) ? 9832 : -1;
    }

    public static void message(Context context, String type, String action, String title, String message, String rightButton,
                               String leftButton, boolean twoButtons, String icon) {
        Intent intent = new Intent(context, MensagemActivity_.class);
        intent.putExtra("typeMessage", type);
        intent.putExtra("action", action);
        intent.putExtra("titulo", title);
        intent.putExtra("mensagem", message);
        intent.putExtra("textoDireito", rightButton);
        // With a single button the left text is empty rather than null.
        intent.putExtra("textoEsquerdo", twoButtons ? leftButton : "");
        intent.putExtra("icon", icon);
        int requestCode = requestCodeFor(action);
        // Only an activity can receive a result, so a known action with another kind of context
        // still starts the screen plainly.
        if (context instanceof Activity && requestCode >= 0) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            if (!(context instanceof Activity)) {
                // Starting an activity from a context that is not an activity requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * The error, success and info variants differ only in the type and icon they pass to message,
     * so buttons and result codes work the same for all three.
     */
    public static void errorMessage(Context context, String action, String title, String message, String rightButton,
                                    String leftButton, boolean twoButtons, ActionDTO... actions) {
        message(context, "error", action, title, message, rightButton, leftButton, twoButtons, "e954");
    }

    public static void successMessage(Context context, String action, String title, String message, String rightButton,
                                      String leftButton, boolean twoButtons, ActionDTO... actions) {
        message(context, "success", action, title, message, rightButton, leftButton, twoButtons, "e955");
    }

    public static void infoMessage(Context context, String action, String title, String message, String rightButton,
                                   String leftButton, boolean twoButtons, boolean cancelable) {
        message(context, "info", action, title, message, rightButton, leftButton, twoButtons, "e956");
    }

    /**
     * Lets the caller choose the type and icon that the other variants fix.
     */
    public static void confimationMessage(Context context, String action, String title, String message, String rightButton,
                                          String rightAction, String leftButton, boolean twoButtons, boolean cancelable,
                                          ActionDTO[] actions, String type, String icon) {
        message(context, type, action, title, message, rightButton, leftButton, twoButtons, icon);
    }

    /**
     * Returns true at once when every permission is granted, and an empty array counts as all
     * granted. Otherwise it asks only for the missing ones and returns false; the answer then
     * arrives in onRequestPermissionsResult under requestCode.
     */
    public static boolean checkPermissions(Activity activity, String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }

    /**
     * Returns a new array holding first's items followed by second's; e.g. lengths 2 and 3 give
     * length 5, with second starting at index 2. Neither array may be null.
     */
    public static Item[] concatItemArray(Item[] first, Item[] second) {
        Item[] result = new Item[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    public static File createImageFile(Context context) {
        try {
            // getExternalFilesDir returns null when external storage is unavailable, and the file
            // then goes to the cache directory.
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            return File.createTempFile("IMG_", ".jpg", dir != null ? dir : context.getCacheDir());
        } catch (IOException e) {
            // The IOException is rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Copies the picked content into a private file, so it can be read by path.
     */
    public static Uri copyImagefile(Context context, Uri uri) throws IOException {
        File file = createImageFile(context);
        // try-with-resources closes both streams even when a read or write throws, and the
        // IOException still reaches the caller.
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read reports the end of the stream.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
        return Uri.fromFile(file);
    }

    public static String getPath(Context context, Uri uri) {
        // Returns the Uri's path part, which is a filesystem path for the file Uris that
        // copyImagefile returns.
        return uri.getPath();
    }

    /**
     * Decodes the image at about the given size and turns it upright as its EXIF orientation says.
     */
    public static Bitmap getBitmapComOrientacaoCorreta(String path, int width, int height) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only reads the image size into outWidth and outHeight, without
        // allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The sample size is the smaller of the two integer shrink ratios, at least 1; e.g.
        // 4000x3000 into 1000x1000 gives min(4, 3) = 3, and a source smaller than the target gives
        // 1. Width and height must not be zero.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Null when the file is missing or is not a decodable image.
        if (bitmap == null) {
            return null;
        }
        int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        Matrix matrix = new Matrix();
        // Only the three pure rotations are mapped; any other EXIF value, a mirrored one for
        // example, leaves the image as decoded.
        matrix.postRotate(orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0);
        Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The upright image is stretched to exactly width by height, so the source's aspect ratio
        // is not kept.
        return Bitmap.createScaledBitmap(upright, width, height, true);
    }

    public static String encodeBase64(String text) {
        // UTF-8 bytes encoded as standard Base64 without line breaks; e.g. "abc" gives "YWJj".
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static void enviarEmail(Context context, String to, String subject, String body) {
        // ACTION_SENDTO with a mailto Uri limits the handlers to email apps; if none is installed,
        // startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(intent);
    }

    /**
     * Opens the terms of use stored with the app info and returns true; false when none is stored, so the caller
     * asks the server for them.
     */
    public static boolean getTermsOfUseEndpointDefault(Context context) {
        // The app info is looked up under a fixed id.
        AppInfoDTO appInfo = new AppInfoRealm().getAppInfoById(FrameworkApp.getRealm(context), "f2e49292-7cb6-45bb-a4a1-76d9064dfec7");
        // A missing record, a null URL and an empty URL all return false without opening anything.
        if (appInfo == null || appInfo.getUrlUseTerm() == null || appInfo.getUrlUseTerm().isEmpty()) {
            return false;
        }
        new TermoDeUsoActivity_.IntentBuilder(context).url(appInfo.getUrlUseTerm()).start();
        return true;
    }

    public static boolean isColorDark(int color) {
        // Weighted brightness from 0 to 1, with alpha ignored; e.g. pure red gives 0.299 and
        // counts as dark, while pure green gives 0.587 and counts as light.
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance < 0.5;
    }

    /**
     * Accepts #RGB besides the #RRGGBB and #AARRGGBB forms of Color.parseColor.
     */
    public static int parseColor(String color) {
        // A four-character "#RGB" doubles each digit, e.g. "#0af" becomes "#00aaff". Any other
        // string goes to Color.parseColor unchanged, which throws IllegalArgumentException for a
        // form it does not know.
        if (color.length() == 4 && color.startsWith("#")) {
            color = "#" + color.charAt(1) + color.charAt(1) + color.charAt(2) + color.charAt(2) + color.charAt(3) + color.charAt(3);
        }
        return Color.parseColor(color);
    }

    public static void loadingBackgroundColor(Context context, View view, String color) {
        // Only progress bars get tinted; any other view is left unchanged.
        if (view instanceof ProgressBar) {
            ((ProgressBar) view).setIndeterminateTintList(ColorStateList.valueOf(parseColor(color)));
        }
    }

    public static void setButtonTheme(GradientDrawable drawable, String pressedColor) {
        // Corner radius and stroke width are in pixels: 8 px corners and a 2 px border in the
        // given color.
        drawable.setCornerRadius(8);
        drawable.setStroke(2, parseColor(pressedColor));
    }

    /**
     * Fills the user placeholders that menu actions may carry.
     */
    public static String replaceActionParams(String json) {
        // Without a userProfile the placeholders stay in the text.
        if (FrameworkApp.userProfile == null) {
            return json;
        }
        // String.valueOf turns a null id or email into the text "null".
        return json.replace("{userId}", String.valueOf(FrameworkApp.userProfile.getUserId()))
                .replace("{email}", String.valueOf(FrameworkApp.userProfile.getEmail()));
    }

    /**
     * Deletes every Realm object in one transaction, then everything under the cache and files
     * directories; the two directories themselves remain.
     */
    public void clearApplicationData(Context context) {
        Realm realm = FrameworkApp.getRealm(context);
        realm.beginTransaction();
        realm.deleteAll();
        realm.commitTransaction();
        deleteContents(context.getCacheDir());
        deleteContents(context.getFilesDir());
    }

    private static void deleteContents(File dir) {
        // listFiles returns null for a missing or unreadable directory, which is then skipped.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // A subdirectory is emptied first because File.delete does not remove a directory
                // that still has entries.
                if (file.isDirectory()) {
                    deleteContents(file);
                }
                file.delete();
            }
        }
    }

    public boolean hasInternetConnection() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, which counts as offline; reading it needs the
        // network-state permission.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isEmailValid(String email) {
        // The whole string must match the platform's email pattern, and a null email throws.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public void showToast(String message, boolean longDuration) {
        Toast.makeText(context, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public void showDialog(String message) {
        // Any earlier dialog is dismissed first, so dialog holds at most one at a time.
        removeDialog();
        // Not cancelable, so it stays up until removeDialog or another showDialog call.
        dialog = new AlertDialog.Builder(context).setMessage(message).setCancelable(false).show();
    }

    public void removeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * 411: the server refuses this app version; its message is shown and, when asked, the screen closes.
     */
    public void tratamento411(Activity activity, Object returnObj, ActivityInjector webService, boolean finish) {
        // Uses the generic error text when the response is not an ErrorMessageDTO, null included.
        String message = returnObj instanceof ErrorMessageDTO ? ((ErrorMessageDTO) returnObj).getErrorMessage()
                : activity.getString(R.string.msg_erro_generico);
        errorMessage(activity, "", activity.getString(R.string.msg_erro), message, activity.getString(R.string.bt_ok), "", false);
        if (finish) {
            activity.finish();
        }
    }
}

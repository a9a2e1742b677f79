/*
 * Receives an image chosen in another activity and returns it to its caller, either as a Uri or as
 * a bitmap decoded at 180 by 180, as chosen by the "ReturnUri" extra read in init.
 * onActivityResult passes results for request code 3 to handleResult, which resolves the Uri, puts
 * it or the bitmap under "BitmapImage" and finishes.
 */
package br.com.bradafen.gui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import br.com.bradafen.framework.utils.Utils;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NonConfigurationInstance;

@EActivity(R.layout.actv_adicionar_imagem)
public class ImagePickerActivity extends BaseActivity
{
    public Uri imageUri;
    /**
     * Read from the "ReturnUri" intent extra; false when absent.
     */
    public boolean returnUri;

    @AfterViews
    public final void init() {
        returnUri = getIntent().getBooleanExtra("ReturnUri", false);
    }

    @Override
    public void showLoading(boolean mostrar)
    {
    }

    /**
     * Kept across configuration changes by AndroidAnnotations, so a Uri set before a rotation is
     * still there when the result arrives; used when the result carries no data.
     */
    @NonConfigurationInstance
    public Uri defaultUri;

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled results and other request codes are ignored and the activity stays open.
		if (resultCode == RESULT_OK)
        {
            if (requestCode == 3) {

                try {

                    handleResult(data);

                } catch (Exception e) {

                    e.printStackTrace();

                    util.showToast(getResources().getString(R.string.msg_erro_carregar_imagem), false);
                }
                catch(OutOfMemoryError ex) {

                    // On memory exhaustion it collects garbage, waits five seconds and handles the
                    // same result once more; a second failure is only logged.
                    System.gc();

                    try {
                        Thread.sleep(5000);

                        handleResult(data);

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            }
        }
	}

	public void handleResult(Intent data) {

        try {

            // Recupera o caminho para a Imagem atual
            if (data != null && data.getData() != null) {
                imageUri = data.getData();

                // The chosen Uri is replaced by the one Utils.copyImagefile returns.
                imageUri = br.com.bradafen.framework.utils.Utils.copyImagefile(this, imageUri);
            } else {
                imageUri = defaultUri;
            }

            if (returnUri) {

                Intent returnIntent = new Intent();
                // The Uri goes under the same "BitmapImage" key the bitmap path uses, so the
                // caller must know which mode it asked for.
                returnIntent.putExtra("BitmapImage", imageUri);
                setResult(RESULT_OK, returnIntent);
                finish();
                return;
            }

            // Decodes from the file path at 180 by 180, with orientation handled by the helper.
            Bitmap bmp = Utils.getBitmapComOrientacaoCorreta(Utils.getPath(this, imageUri), 180,
                    180);

            // When decoding gives null, no result is set and the activity stays open.
            if (bmp != null) {

                Intent returnIntent = new Intent();
                returnIntent.putExtra("BitmapImage", bmp);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        } catch (Exception e) {

            e.printStackTrace();

            util.showToast(getResources().getString(R.string.msg_erro_carregar_imagem), false);
        }
        catch(OutOfMemoryError ex) {

            // Memory is released and the error shown, without blocking the UI thread or trying
            // the same decode again.
            System.gc();

            util.showToast(getResources().getString(R.string.msg_erro_carregar_imagem), false);
        }
    }
}

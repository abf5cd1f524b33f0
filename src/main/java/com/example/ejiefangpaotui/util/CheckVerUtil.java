/*
 * Offers an app update in a confirmation dialog and, if the user accepts, downloads the package
 * over HTTP into the app's external files directory while a progress dialog shows. It then
 * launches the system package installer on the file. The download runs in an AsyncTask whose
 * integer result decides the ending: 0 starts the install, and any other value shows a failure
 * toast. The URL and expected size come from the constructor, while the version name given to the
 * dialog reaches the task only as its parameter.
 */
package com.example.ejiefangpaotui.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class CheckVerUtil {
    private static final String TAG = CheckVerUtil.class.getName();
    private AlertDialog dlgVersion;
    /**
     * Created in onPreExecute and shared with the task's background and progress callbacks, so it
     * exists only after a download has started.
     */
    private ProgressDialog progDlgDownloadApk;
    private String appurl;
    private String appname;
    /**
     * Becomes the progress bar maximum, so it is compared against the byte totals the task reports
     * as progress.
     */
    private long appsize;
    Context context;

    public CheckVerUtil(Context context,String appurl, String appname, long appsize) {
        this.context=context;
        this.appurl = appurl;
        this.appname = appname;
        this.appsize = appsize;
    }

    /**
     * Nothing is downloaded unless the user taps the positive button. That button cancels this
     * dialog and starts a new task with the version name as its only parameter; the negative
     * button just closes the dialog.
     */
    public void showVersionDlg(final Context context, final String appVersionName,String appChangeLog) {
        dlgVersion = new AlertDialog.Builder(context).setTitle("更新提示")
                .setMessage(appChangeLog)
                .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dlgVersion.cancel();
                        new DownloadVerTask(context).execute(appVersionName);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).create();
        dlgVersion.show();
    }
    /**
     * Result codes: 0 means the download finished, -1 means external storage is not mounted, -2
     * means an IOException during the request or copy, and -3 means an HTTP status other than 200.
     */
    class DownloadVerTask extends AsyncTask<String, Integer, Integer> {
        /**
         * Running byte total. After chunks of 1024, 1024 and 300 bytes it reports 1024, 2048 and
         * 2348.
         */
        private int currDownSize = 0;
        private String apkPath;
        private String versionInfo;
        private Context context;

        public DownloadVerTask(Context context) {
            this.context = context;
        }
        @Override
        protected void onPreExecute() {
            progDlgDownloadApk = new ProgressDialog(context);
            progDlgDownloadApk
                    .setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progDlgDownloadApk.setTitle("正在现在更新包");

            progDlgDownloadApk.show();
        }

        @Override
        protected Integer doInBackground(String... params) {
            versionInfo = params[0];
            progDlgDownloadApk.setMax((int) appsize);
            int result = 0;

            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                result = -1;
            } else {
                DefaultHttpClient dhc = new DefaultHttpClient();
                HttpGet getApk = new HttpGet(appurl);
                FileOutputStream fos = null;

                try {
                    InputStream is = null;
                    HttpResponse httpResponse = dhc.execute(getApk);
                    HttpEntity entity = httpResponse.getEntity();

                    int statusCode = httpResponse.getStatusLine().getStatusCode();

                    if (statusCode == 200) {
                        is = entity.getContent();
                    } else {
                        // Returns before any file is created, but the finally block still shuts
                        // the connection manager down.
                        return -3;
                    }

                    // The file name is fixed, so each download overwrites the previous one at the
                    // same path.
                    apkPath = context.getExternalFilesDir(null)
                            .getAbsolutePath() + "/HealthCabin.apk";

                    File file = new File(apkPath);
                    fos = new FileOutputStream(file);
                    int length = 1024;
                    byte[] updateBytes = new byte[length];

                    // read returns how many bytes it actually filled, so only that many are
                    // written and counted. The loop ends when read returns -1 at end of stream.
                    while ((length = is.read(updateBytes)) != -1) {
                        fos.write(updateBytes, 0, length);
                        currDownSize += length;
                        publishProgress(currDownSize);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    result = -2;
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // Runs on every path out of the try, including the early -3 return and the
                    // IOException case.
                    dhc.getConnectionManager().shutdown();
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (progDlgDownloadApk != null && progDlgDownloadApk.isShowing()) {
                progDlgDownloadApk.cancel();
            }

            // Every nonzero code leads to the same message, so the user is not told which step
            // failed.
            if (result != 0) {
                Toast.makeText(context, "抱歉，下载安装包失败，请稍后重试",
                        Toast.LENGTH_LONG)
                        .show();
            } else { //下载成功，提示安装
                installApk(context, apkPath);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progDlgDownloadApk.setProgress(values[0]);
        }
    }

    /**
     * Builds an ACTION_VIEW intent on a file URI, typed as an Android package archive.
     * FLAG_ACTIVITY_NEW_TASK lets it start from a context that is not an activity.
     */
    private void installApk(Context context, String apkPath) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        File fileApk = new File(apkPath);

        Uri uri = Uri.fromFile(fileApk);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}

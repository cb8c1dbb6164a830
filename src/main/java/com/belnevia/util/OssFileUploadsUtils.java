/*
 * Configures the shared Aliyun OSS service and at once runs one resumable transfer chosen by mode,
 * reporting back through three abstract callbacks that a subclass implements. The constructor sets
 * context, endpoint, public-read ACL, request signing, standard time and client limits on the
 * service from OSSServiceProvider, then picks the bucket and starts the upload or download. Upload
 * and DOWNLOAD pass onSuccessResponse a public URL and the object key; DOWNLOAD_CONFIG passes the
 * object key and the local file path instead.
 */
package com.belnevia.util;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.ResumableTaskOption;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.alibaba.sdk.android.oss.util.OSSToolKit;

import java.io.FileNotFoundException;

/**
 * 阿里oss上传图片
 */
public abstract class  OssFileUploadsUtils {
	/**
	 * Both are set by the constructor before any transfer starts, and the transfer methods and
	 * their callbacks read them.
	 */
	OSSService ossService =null;
    OSSBucket bucket = null ;
    private static String TAG="ossUtils";
    /**
     * Mode values for the constructor; any other value starts no transfer and calls no callback.
     */
    public static final int UPLOAD = 1;
    public static final int DOWNLOAD = 2;
    public static final int DOWNLOAD_CONFIG = 3;

	/**
	 * Used as the global host and as the domain in the public URLs built after a transfer.
	 */
	private static final String ENDPOINT="oss-cn-beijing.aliyuncs.com";
	/**
	 * Both keys sign every request through generateToken below.
	 */
	private static final String ACCESS_ID="YOUR_ACCESS_ID";
	private static final String ACCESS_KEY="YOUR_ACCESS_KEY";
	
    /**
     * filePath is the local file, fileName the object key in the bucket, and only the upload uses
     * fileExt.
     */
    public OssFileUploadsUtils(Context context,String bucketName,int mode,String filePath,String fileName,String fileExt){
        ossService = OSSServiceProvider.getService();

        /*
         设置网络请求所需的Context，方便网络状态监测
        */
        if(context != null){
            // A null context skips this call, and setup carries on without it.
            ossService.setApplicationContext(context);
        }
        //一定要设置endpoint
        ossService.setGlobalDefaultHostId(ENDPOINT);
        ossService.setGlobalDefaultACL(AccessControlList.PUBLIC_READ);

      ossService.setAuthenticationType(AuthenticationType.ORIGIN_AKSK);
        // 使用accessKey 生成私钥
        ossService.setGlobalDefaultTokenGenerator(new TokenGenerator() {
            @Override
            public String generateToken(String httpMethod, String md5, String type,
                                        String date, String ossHeaders, String resource) {
                // The string to sign is method, MD5, content type and date, each followed by a
                // newline, then the OSS headers and resource joined with no separator.
                String content = httpMethod + "\n" + md5 + "\n" + type + "\n" + date + "\n"
                        + ossHeaders + resource;

                return OSSToolKit.generateToken(ACCESS_ID, ACCESS_KEY, content);
            }
        });

        // 以当前系统时间作为标准时间
        ossService.setCustomStandardTimeWithEpochSec(System.currentTimeMillis() / 1000);

        // 设置全局的属性，例如http请求超时
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConnections(50); // 最大连接数50
        ossService.setClientConfiguration(conf);

        // The bucket is taken before the switch because every transfer method reads it.
        this.bucket= ossService.getOssBucket(bucketName);

        // 根据选择调用对应的上传文件、下载文件方法
        switch (mode) {
            case UPLOAD:  //上传图片
                resumableUpload(filePath,fileName,fileExt);
                break;
            case DOWNLOAD: //下载图片
                resumableDownload(filePath,fileName);
                break;
            // This case has no break and falls into default, which only breaks, so nothing else
            // runs.
            case DOWNLOAD_CONFIG:
                resumableDownloadWithSpecConfig(filePath,fileName);
            default:
                break;
        }
    }
    
    //文件下载
    public void resumableDownload(String localPath,String serverPath) {
        // serverPath is the object key to fetch and localPath the file it is written to.
        OSSFile bigFile = ossService.getOssFile(bucket, serverPath);
        bigFile.ResumableDownloadToInBackground(localPath, new GetFileCallback() { //开始后台异步下载
            @Override
            public void onSuccess(String objectKey, String filePath) {
            	
            	// The URL uses http, the bucket name as a subdomain of ENDPOINT, then the object
            	// key as the path.
            	String osspath="http://"+bucket.getBucketName()+"."+ENDPOINT+"/"+ objectKey;
                Log.d(TAG,"[onSuccess] - " + objectKey + " storage path: " + filePath);
                onSuccessResponse(osspath,objectKey);
            }

            @Override
            public void onProgress(String objectKey, int byteCount, int totalSize) {
                Log.d(TAG,"[onProgress] - current download: " +  objectKey
                        + " bytes:" + byteCount + " in total:" + totalSize);
                onProgressing(objectKey,byteCount,totalSize);
            }

            @Override
            public void onFailure(String objectKey, OSSException ossException) {
            	Log.e(TAG, "[onFailure] - download " + objectKey + " failed!\n" + ossException.toString());
            	ossException.printStackTrace();
            	onErrorResponse(objectKey);
            }
        });
    }

    //文件下载，回调返回objectKey和本地路径
    public void resumableDownloadWithSpecConfig(String localPath,String serverPath) {
        OSSFile bigFile = ossService.getOssFile(bucket, serverPath);
        ResumableTaskOption option = new ResumableTaskOption();
        option.setAutoRetryTime(2);
        option.setThreadNum(2);
        bigFile.ResumableDownloadToInBackground( localPath,
                new GetFileCallback() { //开始后台异步下载
                    /**
                     * file downloaded successfully
                     */
                    @Override
                    public void onSuccess(String objectKey, String filePath) {
                    	Log.d(TAG,"[onSuccess] - " + objectKey + " storage path: " + filePath);
                    	// Here the first argument is the object key and the second the local path,
                    	// unlike the other two transfer methods.
                    	onSuccessResponse(objectKey,filePath);
                    };

                    /**
                     * observer of progress
                     */
                    @Override
                    public void onProgress(String objectKey, int byteCount, int totalSize) {
                    	Log.d(TAG,"[onProgress] - current download: " + objectKey + " bytes:" + byteCount + " in total:" + totalSize);
                        onProgressing(objectKey,byteCount,totalSize);
                    }

                    /**
                     * exceptions of failed download
                     */
                    @Override
                    public void onFailure(String objectKey, OSSException ossException) {
                    	Log.e(TAG, "[onFailure] - download " + objectKey + " failed!\n" + ossException.toString());
                    	ossException.printStackTrace();
                    	onErrorResponse(objectKey);
                    };
                }
        );
    }

    //文件上传
    public void resumableUpload(String localPath,String serverPath,String fileExt) {

        OSSFile bigFile = ossService.getOssFile(bucket, serverPath);
        try {
            // When the local file is missing, this throws FileNotFoundException: no upload starts
            // and onErrorResponse gets the object key.
            bigFile.setUploadFilePath(localPath, fileExt);
            bigFile.ResumableUploadInBackground(new SaveCallback() {
                @Override
                public void onSuccess(String objectKey) {
                	Log.d(TAG, "[onSuccess] - " + objectKey + " upload success!");
                	// Same URL form as in resumableDownload, built from the key OSS reports.
                	String ossFilePath="http://"+bucket.getBucketName()+"."+ENDPOINT+"/"+objectKey;
                    Log.d(TAG, "[onSuccess ossFilePath] - " + ossFilePath + " upload success!");
                    onSuccessResponse(ossFilePath,objectKey);
                }

                @Override
                public void onProgress(String objectKey, int byteCount, int totalSize) {
                    Log.d(TAG, "[onProgress] - current upload " + objectKey + " bytes: " + byteCount + " in total: " + totalSize);
                    onProgressing(objectKey,byteCount,totalSize);
                }

                @Override
                public void onFailure(String objectKey, OSSException ossException) {
                    Log.e(TAG, "[onFailure] - upload " + objectKey + " failed!\n" + ossException.toString());
                    ossException.printStackTrace();
                    onErrorResponse(objectKey);
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // serverPath is the object key, so this matches what onFailure passes for an upload
            // that did start.
            onErrorResponse(serverPath);
        }
    }  

    // 上传/下载失败后回调
    public abstract void onErrorResponse(String objectKey);

    /*
     * objectKey为上传文件再OSS上的名称
     * byteCount为当前上传/下载的字节数
     * totalSize为上传/下载文件的总字节数
     */
    public abstract void onProgressing(String objectKey, int byteCount,int totalSize);

    // 用户重写该方法获取成功结果
    public abstract void onSuccessResponse(String ossPath, String objectKey);
}

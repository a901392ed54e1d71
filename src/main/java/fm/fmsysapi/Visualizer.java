/*
 * Streams audio from output mix 0 to native code as comma-separated numbers, either raw waveform
 * bytes or FFT magnitudes. getWaveData replaces any existing capture with a fresh one. Its
 * listener forwards data only after initCallBack has set isInited and only while the capture is
 * enabled; closeWave stops and releases it. getCameraAuthorize reports camera access through
 * cameraAuthorize: synchronously before API 23, and later through a permission callback from API
 * 23 on.
 */
package fm.fmsysapi;

import android.Manifest;
import android.hardware.Camera;
import android.os.Build;

import java.util.Arrays;

import org.telnotor.miniErp.PermissionsActivity;

public final class Visualizer
{
    /**
     * Single shared capture; each getWaveData call releases and replaces it.
     */
    static android.media.audiofx.Visualizer visualizer;

    // 波形数据回调
    public static native void onWaveDataArrived(String waveData);
    // FFT数据回调
    public static native void onFFTDataArrived(String fftData);

    static boolean isInited = false;
    // 初始化回调
    public static void initCallBack() {
        isInited = true;
    }

    // 关闭波形
    public static void closeWave() {
        // Nulling after release stops the next getWaveData from releasing the same object again.
        if (null!=visualizer) { visualizer.setEnabled(false); visualizer.release(); }
        visualizer = null;
    }
    
    /*
     *  获取波形数据
     *  isFrequency : 是否获取频率数据(FFT)
     */
    public static void getWaveData(String target, boolean isFrequency)
    {
        System.out.println(target+"---------getWaveData---------"+isFrequency);
        // 先释放上一个Visualizer
        if (null!=visualizer)  visualizer.release();
        // 初始化Visualizer 参数含义：0代表关联输出0的音频采集
        visualizer = new android.media.audiofx.Visualizer(0);

        // 禁用Visualizer，修改参数需先将其置为false
        visualizer.setEnabled(false);
        // 设置采样为支持的最小值
        visualizer.setCaptureSize(android.media.audiofx.Visualizer.getCaptureSizeRange()[0]);
        
        // 添加数据监听(visualizer发起)
        visualizer.setDataCaptureListener
            (
                new android.media.audiofx.Visualizer.OnDataCaptureListener()
                {
                    // 波形数据回调
                    @Override
                    public void onWaveFormDataCapture(android.media.audiofx.Visualizer visualizer,
                                                      byte[] waveform, int samplingRate)
                    {
                        String data = Arrays.toString(waveform);
                        if(!isInited || !visualizer.getEnabled())
                           return;
                        // Arrays.toString gives "[1, -2, 3]"; cutting the first and last
                        // characters sends "1, -2, 3".
                        onWaveDataArrived(data.substring(1,data.length()-1));
                    }


                    // FFT数据回调(快速傅里叶变化，从时域到频域,fft 是频域波形数据,按照奈奎斯特定理，
                    // fft有x个数据，其最大频率=采样率/2，每个点代表 (最低频+最大频率/x个点)的累计频率数据)
                    @Override
                    public void onFftDataCapture(android.media.audiofx.Visualizer visualizer, byte[] fft, int samplingRate)
                    {
                        // 把Real、Imaginary数据换算成振幅
                        int[] model = new int[fft.length / 2 + 1];
                        // 首项取fft[1]的绝对值
                        model[0] = Math.abs(fft[1]);
                        // 从fft的数据中获取到model,每一个频率点上的振幅强度: norm = ( Real*Real+Imaginary*Imaginary ) 开平方
                        int j = 1;
                        // Each byte pair from index 2 onward becomes one magnitude from model[1]
                        // up. For a 1024-byte capture, the loop fills model[1] to model[511], so
                        // model[512] stays 0.
                        for (int i = 2; i < fft.length - 1; ) {
                            // Magnitudes reach about 181 (hypot(-128, -128)), so they are kept
                            // as int.
                            model[j] = (int) Math.hypot(fft[i], fft[i + 1]);
                            i += 2; j++;
                        }
                        String data = Arrays.toString(model);

                        if(!isInited || !visualizer.getEnabled())
                            return;

                        // Sends the magnitudes without brackets, in the same format as the
                        // waveform path.
                        onFFTDataArrived(data.substring(1,data.length()-1));
                    }
                },

                // 最大捕获速率的一半
                android.media.audiofx.Visualizer.getMaxCaptureRate() / 2,

                !isFrequency,   // waveform 是否捕获波形数据
                isFrequency  // fft      是否捕获FFT数据
            );

        // Capture starts only here, after the size, listener and rate have been set while
        // disabled.
        visualizer.setEnabled(true);
    }
    

	/**
	 * Returns "1" or "2" directly before API 23. From API 23 on it returns "0", and the real
	 * outcome arrives later through cameraAuthorize.
	 */
	public static String getCameraAuthorize(){
		String result = "0";
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
		    boolean isCanUse = true;
		    Camera mCamera = null;
		    try {
		        // Opening the camera and writing back its own parameters is the availability test;
		        // any exception counts as denied.
		        mCamera = Camera.open();
		        Camera.Parameters mParameters = mCamera.getParameters();
		        mCamera.setParameters(mParameters);
		    } catch (Exception e) {
		        isCanUse = false;
		    }

		    // Released even when setParameters failed, since open may already have succeeded.
		    if (mCamera != null) {
		        try {
		            mCamera.release();
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
		    }
		    if(isCanUse){
		    	cameraAuthorize("1");
		    	result = "1";
		    }else{
		    	PermissionsActivity.getInstance().showCameraAuthorizeTip();
		    	cameraAuthorize("2");
		    	result = "2";
		    }
		}else{
			// Request code 110 ties this request to the checks in both callbacks; camera and
			// storage permissions are requested together.
			PermissionsActivity.getInstance().requestPermission(
					 new String[]{
	                            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
	                    }, 110, new PermissionsActivity.onRequestCallback() {
	                    @Override
	                    public void onPermissionSuccess( int requestCode, Object... param) {
	                        if(requestCode==110){
	                        	cameraAuthorize("1");
	                        }
	                    }

	                    @Override
	                    public void onPermissionFailed( int requestCode, Object... otherParam) {
	                        if(requestCode==110){
	                        	cameraAuthorize("2");
	                        }
	                    }
	                }) ;
			result = "0";
		}
		return result;
    }
	
	public  static native void cameraAuthorize(String authorize);
}

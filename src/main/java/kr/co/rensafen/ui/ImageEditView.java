/*
 * SurfaceView that implements SurfaceHolder.Callback with empty bodies, so surface create, change
 * and destroy events do nothing here. The two-argument constructor lets it be inflated from layout
 * XML.
 */
package kr.co.rensafen.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 이미지 수정 화면
 */

public class ImageEditView extends SurfaceView implements SurfaceHolder.Callback
{
    
    public ImageEditView(Context context, AttributeSet set) 
    {
        super(context, set);
    }
    
    @Override
    public void surfaceCreated(SurfaceHolder holder) 
    {
        
    }
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        
    }
    
    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        
    }
}

package com.dorrivan.mycleaner

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import androidx.activity.ComponentActivity
import com.blankj.utilcode.util.LogUtils
import com.dorrivan.lang.kit.LangKit
import com.dorrivan.mycleaner.dialog.StartDialog
import com.dorrivan.mycleaner.ui.CleanSelectorActivity
import java.io.File

class MainActivity: ComponentActivity(){
    private val overlayContract = registerForActivityResult(OverlayContract()) { canDraw ->
        if (!Settings.canDrawOverlays(this)){
            LogUtils.a("用户不给悬浮窗权限，直接退出程序")
            finish()
            return@registerForActivityResult
        }
        StartDialog(this).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This activity starts the selector, loads the bundled language file, then finishes, so it
        // never stays on screen.
        startActivity(Intent(this,CleanSelectorActivity::class.java))
        LangKit.loadByAssets(
            "base.json"
        )
        finish()
    }

    /**
     * Walks every folder under the public Pictures directory and logs its contents. Plain files at
     * the top level are skipped.
     */
    fun getAllAppDir(){
        val rootFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        for (itemFile in rootFile.listFiles() ?: return){
            if (itemFile.isDirectory){
                LogUtils.d("dirName" ,itemFile.name)
                listAllDir(itemFile)
            }
        }
    }

    /**
     * Depth-first recursion that logs each directory name, then its contents. Depth is limited
     * only by the folder tree.
     */
    fun listAllDir(dir : File){
        if (dir.isDirectory){
            for (itemFile in dir.listFiles() ?: return){

                if (itemFile.isDirectory){
                    LogUtils.d("dirName" ,itemFile.name)
                    listAllDir(itemFile)
                }else if (itemFile.isFile){
                    LogUtils.d("subFile" ,itemFile.name)
                }

            }
        }

    }


}

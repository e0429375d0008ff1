// Stand-in for Firebase Storage (com.google.firebase:firebase-storage, served by no registry here):
// the bucket is a folder on this machine, named by the system property firebase.storage.root.
package com.google.firebase.storage

import android.net.Uri

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

import java.io.File
import java.io.FileNotFoundException

class FirebaseStorage private constructor() {

    val reference = StorageReference(File(System.getProperty("firebase.storage.root", ".")))

    companion object {
        @JvmStatic
        fun getInstance() = FirebaseStorage()
    }
}

class StorageReference(private val file: File) {

    fun child(path: String) = StorageReference(File(file, path))

    // The file's URI when it exists, else a failed task.
    val downloadUrl: Task<Uri>
        get() = if (file.isFile) Tasks.forResult(Uri.fromFile(file))
                else Tasks.forException(FileNotFoundException(file.path))
}

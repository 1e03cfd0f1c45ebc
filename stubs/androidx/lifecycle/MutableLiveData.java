// Stands in for AndroidX's MutableLiveData (androidx.lifecycle.MutableLiveData): a LiveData whose value the holder may post.
package androidx.lifecycle;

public class MutableLiveData extends LiveData {
}

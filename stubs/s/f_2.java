// Stand-in for androidx.collection.ArrayMap: a map, here of shared-element names to views.
package s;

public class f_2<K, V> extends java.util.HashMap<K, V> {
}

// Stand-in for Caldroid's CaldroidFragment: the app only declares a field of this type.
package com.roomorama.caldroid;

public class CaldroidFragment {
}

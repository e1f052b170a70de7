// Stand-in for androidx.lifecycle's obfuscated lifecycle owner.
package androidx.lifecycle

interface u_2

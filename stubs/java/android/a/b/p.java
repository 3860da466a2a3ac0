// Stand-in for the SSL error type under the obfuscated name the web view code declares
// (CommonWebViewFragment's onReceivedSslError parameter). Nothing creates one.
package android.a.b;

public class p {
}

// Stand-in for the Flutter image_picker plugin's obfuscated error type.
package io.flutter.plugins.imagepicker

class p_2(message: String?) : RuntimeException(message)

/*
 * Downloads, verifies and stages signed code-and-assets patch packages for release builds, and
 * keeps a persisted JSON record of which patch is pending, healthy or failed. stagePatch drives
 * the flow. It claims the single download slot and fetches the ZIP over HTTP(S) with bounded
 * redirects. It then checks the ZIP directory bytes by hand, verifies the RSA-signed manifest and
 * every payload digest, and extracts libapp.so into a temporary directory that is renamed into
 * place before the patch ID is recorded as pending. context, config and state must be assigned and
 * initialized set before any public call. All failures surface as RestartException with a code and
 * message.
 */
package app.hotupdate

import android.content.Context
import android.os.Build
import android.os.Process
import android.util.AtomicFile
import android.util.Base64
import android.util.Log
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.net.URL
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import java.util.zip.ZipException
import java.util.zip.ZipFile
import kotlin.jvm.internal.Ref

internal object HotUpdateEngine {
    /**
     * Guards state and loadedPatchId in stagePatch, getStatus and markHealthy; getStatus re-enters
     * it from markHealthy, which works because JVM monitors are reentrant.
     */
    @JvmField val lock = Any()
    /**
     * True only while a stagePatch run owns the download; compareAndSet turns a concurrent second
     * call into a "busy" failure, and computeDigest honours cancellation only while this is set.
     */
    val downloadBusy = AtomicBoolean(false)
    /**
     * Polled between redirects, between download chunks, during hashing and just before the commit
     * rename; reset at the start of every staging run.
     */
    @JvmField val cancelRequested = AtomicBoolean(false)
    lateinit var context: Context
    lateinit var config: JSONObject
    /**
     * Persisted by saveState; the keys read here are active, previous, pending, trial, healthy,
     * failed and lastRollback.
     */
    lateinit var state: JSONObject
    @JvmField var initialized = false
    @JvmField var releaseMode = false
    /**
     * Empty means no patch is loaded; markHealthy then logs "APK" and adds nothing to the healthy
     * set.
     */
    @JvmField var loadedPatchId = ""

    /**
     * Volatile so the connection assigned on the downloading thread is visible to other threads;
     * cleared after each request and when stagePatch ends.
     */
    @JvmField @Volatile var activeConnection: HttpURLConnection? = null

    @JvmStatic
    fun stagePatch(arguments: Map<String, Any?>, listener: (Map<String, Any?>) -> Unit): Map<String, Any?> {
        // These three checks run before the busy flag is claimed, so failing them leaves
        // downloadBusy untouched.
        requireStable(initialized, "not_initialized", "Call HotUpdateBootstrap.initialize in Application first")
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) fail("unsupported_android", "Code and assets updates require Android 11 or newer")
        if (!releaseMode) fail("release_only", "AOT hot update requires a release build")
        if (!downloadBusy.compareAndSet(false, true)) fail("busy", "Another download is in progress")
        // Clears any cancellation left over from an earlier run so it cannot abort this one.
        cancelRequested.set(false)
        val patchId = arguments["patchId"] as? String ?: ""
        // A random name keeps concurrent leftovers apart; the finally block deletes it, and after
        // a successful rename nothing remains at this path.
        val temporary = File(getPatchRoot(), ".staging-${UUID.randomUUID()}")
        try {
            // The ID becomes a directory name, so it must be one segment of 1 to 80 letters,
            // digits, underscores or hyphens.
            requireStable(patchId.matches(Regex("[A-Za-z0-9_-]{1,80}")), "invalid_request", "Invalid patch ID")
            synchronized(lock) {
                // A patch listed as failed can never be restaged, and no new download starts while
                // a trial startup awaits markHealthy.
                requireStable(patchId !in readPatchIds("failed"), "patch_failed", "Patch previously failed startup")
                requireStable(!state.optBoolean("trial"), "startup_unconfirmed", "Confirm startup before downloading another patch")
                // Returning here still runs the finally block, which releases the busy flag and
                // removes the empty staging path.
                if (loadedPatchId == patchId) return mapOf("patchId" to patchId, "phase" to "current")
            }
            val headers = arguments["headers"] as? Map<String, String> ?: emptyMap()
            temporary.mkdirs()
            val packageFile = File(temporary, "package.zip")
            // Starting at 0 lets the first chunk through; after that a chunk is reported only once
            // 100 ms have passed, so chunks 40 and 80 ms after a report are silent and one at 120
            // ms is reported.
            emitProgress(listener, patchId, "downloading")
            // The size cap comes from config maxPackageBytes and defaults to 256 MiB.
            downloadPackage(requirePackageUrl(arguments), packageFile, config.optLong("maxPackageBytes", 256L * 1024L * 1024L), headers, DownloadProgressCallback(Ref.LongRef(), listener, patchId) as (Long) -> Unit)
            emitProgress(listener, patchId, "verifying", packageFile.length(), packageFile.length())
            val manifest = readVerifiedManifest(packageFile, patchId)
            val finalDirectory = File(getPatchRoot(), patchId)
            // An existing directory means this ID was staged before: the stored copy is fully
            // re-verified, and the new package must match it in length and SHA-256 or the ID is
            // rejected as reused.
            if (finalDirectory.exists()) {
                verifyStoredPatch(patchId)
                if (File(finalDirectory, "package.zip").length() != packageFile.length() || computeDigest(File(finalDirectory, "package.zip").inputStream(), File(finalDirectory, "package.zip").length()) != computeDigest(packageFile.inputStream(), packageFile.length())) fail("id_conflict", "Patch ID cannot be reused")
            } else {
                // The manifest guarantees this size is positive; 8 MiB of headroom is required on
                // top, so a 40 MiB library needs 48 MiB free.
                val librarySize = manifest.getJSONObject("files").getJSONObject("libapp.so").getLong("size")
                if (getPatchRoot().usableSpace < librarySize + 8L * 1024L * 1024L) fail("no_space", "Insufficient storage")
                // Only libapp.so is extracted; the other payloads stay inside package.zip. The fd
                // sync forces the bytes to disk before the rename commits them.
                ZipFile(packageFile).use { zip ->
                    zip.getInputStream(zip.getEntry("libapp.so")).use { input -> File(temporary, "libapp.so").outputStream().use { output -> val buffer = ByteArray(DEFAULT_BUFFER_SIZE); while (true) { val count = input.read(buffer); if (count < 0) break; output.write(buffer, 0, count) }; output.fd.sync() } }
                }
                // Re-hashes the extracted copy against the signed manifest, so a bad extraction is
                // never committed.
                verifyLibraryDigest(manifest, File(temporary, "libapp.so"))
                if (cancelRequested.get()) fail("cancelled", "Download cancelled")
                // Both paths lie under the patch root, and the rename is the commit point that
                // makes the patch visible under its ID.
                if (!temporary.renameTo(finalDirectory)) fail("storage_error", "Could not commit patch files")
            }
            // Pending is persisted before pruning, so the new directory counts as referenced and
            // is kept, while unreferenced directories such as old staging leftovers are deleted.
            synchronized(lock) { state.put("pending", patchId); saveState(); pruneStaleDirectories() }
            emitProgress(listener, patchId, "ready")
            Log.i("HotUpdate", "STAGED $patchId")
            return mapOf("patchId" to patchId, "phase" to "ready")
        } catch (error: RestartException) {
            // A requested cancellation takes precedence over whatever error the aborted work
            // raised.
            if (cancelRequested.get()) fail("cancelled", "Download cancelled")
            throw error
        } catch (error: Exception) {
            if (cancelRequested.get()) fail("cancelled", "Download cancelled")
            // Any non-RestartException, such as an I/O or JSON error, becomes one generic code,
            // and the original exception is not passed on.
            fail("download_failed", "Download or storage operation failed")
        } finally { temporary.deleteRecursively(); activeConnection = null; downloadBusy.set(false) }
    }

    @JvmStatic
    fun getStatus(): Map<String, Any?> = synchronized(lock) {
        requireStable(initialized, "not_initialized", "Call HotUpdateBootstrap.initialize in Application first")
        mapOf("runningPatchId" to loadedPatchId.ifEmpty { null }, "pendingPatchId" to state.optString("pending").ifEmpty { null }, "failedPatchIds" to readPatchIds("failed").toList(), "baseBuild" to config.getString("baseBuild"), "abi" to currentAbi(), "releaseMode" to releaseMode, "startupConfirmed" to !state.optBoolean("trial"), "lastRollback" to state.optString("lastRollback").ifEmpty { null })
    }

    @JvmStatic
    fun markHealthy(expectedRunningPatchId: String, requestedPatchId: String): Map<String, Any?> = synchronized(lock) {
        requireStable(initialized, "not_initialized", "Call HotUpdateBootstrap.initialize in Application first")
        if (releaseMode) {
            requireStable(expectedRunningPatchId == loadedPatchId && requestedPatchId == loadedPatchId, "identity_mismatch", "Loaded Dart patch differs from selected patch; restart to roll back")
            val healthy = readPatchIds("healthy")
            // Set semantics make repeated confirmation of the same ID harmless.
            if (loadedPatchId.isNotEmpty()) healthy += loadedPatchId
            state.put("healthy", JSONArray(healthy.toList())).put("trial", false); saveState()
        }
        Log.i("HotUpdate", "HEALTHY ${loadedPatchId.ifEmpty { "APK" }}")
        getStatus()
    }

    /**
     * A hand-parsing pass over the end-of-central-directory bytes runs before ZipFile opens the
     * archive; the manifest is returned only after the signature, inventory, digests and resource
     * identity all check out.
     */
    private fun readVerifiedManifest(packageFile: File, expectedPatchId: String): JSONObject {
        val maxPackage = config.optLong("maxPackageBytes", 256L * 1024L * 1024L)
        requireStable(packageFile.length() <= maxPackage, "too_large", "Package exceeds limit")
        RandomAccessFile(packageFile, "r").use { file ->
            requireStable(file.length() >= 22, "manifest_invalid", "Truncated ZIP")
            // The ZIP comment is at most 65535 bytes, so the record lies in the last 65557 bytes;
            // a 1000-byte file is read whole, while a 10 MiB file yields only its final 65557
            // bytes.
            val tailSize = minOf(file.length(), 0xFFFFL + 22L).toInt()
            val tail = ByteArray(tailSize); val tailOffset = file.length() - tailSize; file.seek(tailOffset); file.readFully(tail)
            // Find the end-of-central-directory record whose comment reaches exactly to the end of the file
            var eocd = -1
            // Scanning backward from the last possible start finds the candidate nearest the end;
            // 0x06054b50 is the standard signature of this record, and offset 20 holds the comment
            // length.
            for (offset in tail.size - 22 downTo 0) {
                if (readUnsignedInt(tail, offset) != 0x06054b50L) continue
                // For a 100-byte tail, a record at offset 78 with comment length 0 matches,
                // because 78 + 22 + 0 = 100.
                if (offset + 22 + readUnsignedShort(tail, offset + 20) == tail.size) { eocd = offset; break }
            }
            requireStable(eocd >= 0, "manifest_invalid", "Missing ZIP directory")
            val eocdOffset = tailOffset + eocd
            // A ZIP64 locator would sit in the 20 bytes just before the record; readInt is
            // big-endian, so reverseBytes converts it to ZIP's little-endian order before
            // comparing.
            if (eocdOffset >= 20) { file.seek(eocdOffset - 20); requireStable(Integer.reverseBytes(file.readInt()) != 0x07064b50, "manifest_invalid", "ZIP64 archives are unsupported") }
            val entries = readUnsignedShort(tail, eocd + 10)
            // Offsets 4 and 6 are disk numbers and must be 0, this disk's entry count must equal
            // the total, and 0xFFFF is rejected.
            requireStable(readUnsignedShort(tail, eocd + 4) == 0 && readUnsignedShort(tail, eocd + 6) == 0 && readUnsignedShort(tail, eocd + 8) == entries && entries != 0xFFFF, "manifest_invalid", "Split/ZIP64 archives are unsupported")
            // The extra 2 allow for manifest.json and manifest.sig beyond the payload files.
            requireStable(entries <= config.optInt("maxFiles", 10_000) + 2, "too_large", "ZIP directory exceeds limit")
            val directorySize = readUnsignedInt(tail, eocd + 12); val directoryOffset = readUnsignedInt(tail, eocd + 16)
            // With the default maxFiles the directory may not exceed 10002 × 558 = 5,581,116
            // bytes.
            requireStable(directorySize <= (config.optInt("maxFiles", 10_000) + 2).toLong() * 558L, "too_large", "ZIP directory exceeds limit")
            // The central directory must end exactly where the end record begins, leaving no gap
            // or overlap.
            requireStable(directoryOffset + directorySize == eocdOffset, "manifest_invalid", "Invalid ZIP directory bounds")
        }
        (try { ZipFile(packageFile) } catch (error: ZipException) { fail("manifest_invalid", "Invalid ZIP archive") }).use { zip ->
            val names = mutableSetOf<String>()
            // Directory entries and repeated names are rejected, and the collected names feed the
            // exact inventory comparison below.
            zip.entries().asSequence().forEach { entry -> requireStable(!entry.isDirectory && names.add(entry.name), "manifest_invalid", "Duplicate or directory ZIP member"); requireStable(names.size <= config.optInt("maxFiles", 10_000) + 2, "too_large", "Too many ZIP members") }
            val manifestBytes = readZipEntry(zip, "manifest.json", 2 * 1024 * 1024)
            val signatureBytes = readZipEntry(zip, "manifest.sig", 8192)
            val manifest = parseVerifiedManifest(manifestBytes, signatureBytes)
            requireStable(manifest.getString("id") == expectedPatchId, "incompatible", "Requested patch ID mismatch")
            val files = manifest.getJSONObject("files")
            val expectedNames = files.keys().asSequence().toSet() + setOf("manifest.json", "manifest.sig")
            // Equality means the archive holds exactly the signed files plus the two manifest
            // members, nothing more or less.
            requireStable(names == expectedNames, "manifest_invalid", "ZIP inventory differs from signed manifest")
            files.keys().asSequence().forEach { name ->
                val entry = zip.getEntry(name); val declared = files.getJSONObject(name)
                // The inventory match guarantees that getEntry finds every name; computeDigest
                // also enforces the declared size while streaming.
                requireStable(entry.size == declared.getLong("size") && computeDigest(zip.getInputStream(entry), declared.getLong("size")) == declared.getString("sha256"), "checksum_invalid", "Payload digest mismatch")
            }
            // The identity file's presence in files is required by parseVerifiedManifest, so its
            // digest has already been checked above.
            val resourceIdentity = JSONObject(readZipEntry(zip, "assets/${manifest.getString("assetsPrefix")}/.hot_update_identity.json", 1024).toString(Charsets.UTF_8))
            requireStable(resourceIdentity.optString("patchId") == expectedPatchId, "identity_mismatch", "Resource identity mismatch")
            return manifest
        }
    }

    /**
     * The signature covers the exact raw manifest bytes and is checked before any field is
     * trusted; keyId selects a Base64 X.509 RSA public key from config publicKeys.
     */
    private fun parseVerifiedManifest(bytes: ByteArray, signature: ByteArray): JSONObject {
        val manifest = try { JSONObject(bytes.toString(Charsets.UTF_8)) } catch (error: Exception) { fail("manifest_invalid", "Invalid manifest") }
        val keyId = manifest.optString("keyId"); val encodedKey = config.getJSONObject("publicKeys").optString(keyId)
        requireStable(encodedKey.isNotEmpty(), "signature_invalid", "Unknown signing key")
        val valid = try {
            val key = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decode(encodedKey, Base64.DEFAULT))); Signature.getInstance("SHA256withRSA").apply { initVerify(key); update(bytes) }.verify(signature)
        } catch (error: Exception) { false }
        requireStable(valid, "signature_invalid", "Signature mismatch")
        requireStable(manifest.optInt("schemaVersion") == 2, "manifest_invalid", "Unsupported manifest schema")
        // The patch must target exactly this base build, engine revision and framework revision.
        requireStable(manifest.optString("baseBuild") == config.getString("baseBuild") && manifest.optString("engineRevision") == config.getString("engineRevision") && manifest.optString("frameworkRevision") == config.getString("frameworkRevision"), "incompatible", "Base build mismatch")
        requireStable(manifest.optString("abi") == currentAbi(), "incompatible", "ABI mismatch")
        requireStable(manifest.optString("id").matches(Regex("[A-Za-z0-9_-]{1,80}")), "manifest_invalid", "Invalid patch ID")
        // For ID p1 this is "hot_update/p1/flutter_assets", so every payload except libapp.so must
        // start with "assets/hot_update/p1/flutter_assets/".
        val expectedPrefix = "hot_update/${manifest.getString("id")}/flutter_assets"
        requireStable(manifest.optString("assetsPrefix") == expectedPrefix, "manifest_invalid", "Invalid assets prefix")
        val files = manifest.optJSONObject("files") ?: fail("manifest_invalid", "Missing files")
        requireStable(files.length() <= config.optInt("maxFiles", 10_000), "too_large", "Too many files")
        var unpackedSize = 0L
        files.keys().asSequence().forEach { name ->
            requireStable(name.toByteArray(Charsets.UTF_8).size <= 512 && !name.contains('\\') && !name.contains('\u0000') && name.split('/').all { it.isNotEmpty() && it != "." && it != ".." }, "manifest_invalid", "Unsafe payload path")
            requireStable(name == "libapp.so" || name.startsWith("assets/$expectedPrefix/"), "manifest_invalid", "Unsafe payload path")
            val payload = files.getJSONObject(name); val size = payload.optLong("size", -1)
            val unpackedLimit = config.optLong("maxUnpackedBytes", 512L * 1024L * 1024L)
            // Subtracting from the limit instead of adding avoids overflow; with a 512 MiB limit,
            // 500 MiB already counted and a 20 MiB file, 500 <= 492 fails.
            requireStable(size >= 0 && size <= unpackedLimit && unpackedSize <= unpackedLimit - size, "too_large", "Unpacked size exceeds limit")
            unpackedSize += size
            requireStable(payload.optString("sha256").matches(Regex("[a-f0-9]{64}")), "manifest_invalid", "Invalid digest")
        }
        requireStable(files.has("libapp.so") && files.getJSONObject("libapp.so").getLong("size") > 0 && files.has("assets/$expectedPrefix/AssetManifest.bin") && files.has("assets/$expectedPrefix/.hot_update_identity.json"), "manifest_invalid", "Incomplete code and assets snapshot")
        return manifest
    }

    /**
     * Makes at most six requests, the original plus five redirects, rechecking cancellation,
     * scheme and credentials on every hop; return@repeat moves on to the next hop.
     */
    private fun downloadPackage(packageUrl: String, destination: File, limit: Long, headers: Map<String, String>, progress: (Long) -> Unit) {
        var location = URL(packageUrl); val initial = location
        repeat(6) {
            requireStable(!cancelRequested.get(), "cancelled", "Download cancelled")
            // Plain HTTP is allowed only when config enables it and the host string is one of the
            // listed loopback names.
            val allowedLocal = config.optBoolean("allowLocalhostHttp") && location.host in setOf("127.0.0.1", "localhost", "[::1]")
            requireStable(location.protocol == "https" || (location.protocol == "http" && allowedLocal), "insecure_url", "HTTPS is required"); requireStable(location.userInfo == null, "invalid_request", "URL credentials are not supported")
            val connection = (location.openConnection() as HttpURLConnection).also { activeConnection = it }
            connection.connectTimeout = 15_000; connection.readTimeout = 30_000; connection.instanceFollowRedirects = false
            // Caller headers are only sent to the origin of the original URL
            if (location.protocol == initial.protocol && location.host == initial.host && location.port == initial.port) headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
            // Identity encoding keeps the counted bytes equal to the stored file and to any
            // Content-Length.
            connection.setRequestProperty("Accept-Encoding", "identity")
            try {
                val status = connection.responseCode
                // Relative Location values are resolved against the current URL.
                if (status in setOf(301, 302, 303, 307, 308)) { location = URL(location, connection.getHeaderField("Location") ?: fail("http_error", "Redirect without location")); return@repeat }
                if (status != 200) fail("http_error", "HTTP $status")
                // A missing or non-numeric length becomes -1 and passes; the streaming loop still
                // enforces the limit.
                val declared = connection.getHeaderField("Content-Length")?.toLongOrNull() ?: -1
                if (declared > limit) fail("too_large", "Download exceeds size limit")
                var received = 0L
                connection.inputStream.use { source -> destination.outputStream().use { output ->
                    val buffer = ByteArray(65536)
                    while (true) {
                        requireStable(!cancelRequested.get(), "cancelled", "Download cancelled")
                        val count = source.read(buffer); if (count < 0) break
                        // The callback receives the cumulative byte count after each write.
                        received += count; if (received > limit) fail("too_large", "Download exceeds size limit"); output.write(buffer, 0, count); progress(received)
                    }
                    output.fd.sync()
                } }
                return
            } finally { connection.disconnect(); activeConnection = null }
        }
        // Reached only when all six requests were redirects.
        fail("http_error", "Too many redirects")
    }

    /**
     * Returns lowercase hex, the form the manifest regex demands, and requires exactly
     * expectedSize bytes: overruns fail at once, shortfalls after end of stream.
     */
    private fun computeDigest(stream: InputStream, expectedSize: Long): String {
        val digest = MessageDigest.getInstance("SHA-256"); var total = 0L
        stream.use { input -> val buffer = ByteArray(65536)
            while (true) { if (cancelRequested.get() && downloadBusy.get()) fail("cancelled", "Verification cancelled"); val count = input.read(buffer); if (count < 0) break; total += count; requireStable(total <= expectedSize, "checksum_invalid", "File exceeds signed size"); digest.update(buffer, 0, count) }
            requireStable(total == expectedSize, "checksum_invalid", "File size mismatch") }
        // Masking with 255 turns a signed byte into 0 to 255, so -1 becomes "ff".
        return digest.digest().joinToString("") { "%02x".format(it.toInt() and 255) }
    }

    /**
     * A missing entry fails as manifest_invalid; an unknown size (-1) or a size over the limit
     * fails, and the streamed byte count is capped again in case it exceeds the declared size.
     */
    private fun readZipEntry(file: ZipFile, name: String, limit: Int): ByteArray {
        val entry = requireStable(file.getEntry(name)) { "Missing $name" }; requireStable(entry.size >= 0 && entry.size <= limit, "too_large", "Oversized $name")
        return file.getInputStream(entry).use { input -> ByteArrayOutputStream().also { output -> val buffer = ByteArray(DEFAULT_BUFFER_SIZE); while (true) { val count = input.read(buffer); if (count < 0) break; requireStable(output.size() + count <= limit, "too_large", "Oversized $name"); output.write(buffer, 0, count) } }.toByteArray() }
    }

    private fun verifyLibraryDigest(manifest: JSONObject, library: File) {
        val payload = manifest.getJSONObject("files").getJSONObject("libapp.so")
        requireStable(computeDigest(library.inputStream(), payload.getLong("size")) == payload.getString("sha256"), "checksum_invalid", "Library digest mismatch")
    }

    /**
     * Re-runs the whole package verification on the stored package.zip, then re-hashes the stored
     * libapp.so against it.
     */
    @JvmStatic fun verifyStoredPatch(patchId: String) {
        requireStable(patchId.matches(Regex("[A-Za-z0-9_-]{1,80}")), "manifest_invalid", "Invalid stored patch ID")
        val directory = File(getPatchRoot(), patchId); verifyLibraryDigest(readVerifiedManifest(File(directory, "package.zip"), patchId), File(directory, "libapp.so"))
    }

    /**
     * Deletes every subdirectory of the patch root not named by active, previous or pending,
     * including leftover staging directories.
     */
    @JvmStatic fun pruneStaleDirectories() {
        val references = setOf(state.optString("active"), state.optString("previous"), state.optString("pending"))
        getPatchRoot().listFiles()?.forEach { file -> if (file.isDirectory && file.name !in references) file.deleteRecursively() }
    }

    /**
     * AtomicFile replaces the file only on finishWrite, so a crash leaves either the old or the
     * new state; failWrite discards the partial write before rethrowing.
     */
    @JvmStatic fun saveState() {
        val target = AtomicFile(File(getPatchRoot(), "state.json")); val output = target.startWrite()
        try { output.write(state.toString().toByteArray(Charsets.UTF_8)); target.finishWrite(output) } catch (error: Exception) { target.failWrite(output); throw error }
    }

    /**
     * Returns a fresh mutable copy; edits reach state only when written back, as markHealthy does.
     */
    @JvmStatic fun readPatchIds(key: String): MutableSet<String> = state.optJSONArray(key)?.let { array -> mutableSetOf<String>().also { values -> for (index in 0 until array.length()) values += array.getString(index) } } ?: mutableSetOf()

    @JvmStatic fun getPatchRoot(): File = File(context.filesDir, "flutter_hot_update_v1").also { it.mkdirs() }

    /**
     * Picks the first supported ABI matching the process bitness, so a 32-bit process on a device
     * listing arm64-v8a then armeabi-v7a yields armeabi-v7a.
     */
    private fun currentAbi(): String = (if (Process.is64Bit()) Build.SUPPORTED_ABIS.firstOrNull { it == "arm64-v8a" || it == "x86_64" } else Build.SUPPORTED_ABIS.firstOrNull { it == "armeabi-v7a" || it == "x86" })
        ?: fail("unsupported_abi", "Unsupported process ABI")

    private fun requirePackageUrl(arguments: Map<String, Any?>): String = arguments["packageUrl"] as? String ?: fail("invalid_request", "Missing packageUrl")

    /**
     * Calls the listener synchronously on the staging thread.
     */
    @JvmStatic fun emitProgress(listener: (Map<String, Any?>) -> Unit, patchId: String, phase: String, received: Long = 0L, total: Long = 0L) {
        listener(mapOf("patchId" to patchId, "phase" to phase, "received" to received, "total" to total))
    }

    /**
     * Little-endian: bytes 0x34 then 0x12 give 0x1234.
     */
    private fun readUnsignedShort(bytes: ByteArray, offset: Int): Int = (bytes[offset].toInt() and 255) or ((bytes[offset + 1].toInt() and 255) shl 8)

    private fun readUnsignedInt(bytes: ByteArray, offset: Int): Long = readUnsignedShort(bytes, offset).toLong() or (readUnsignedShort(bytes, offset + 2).toLong() shl 16)

    /**
     * Returning Nothing lets fail end an elvis expression or act as a value in any branch.
     */
    @JvmStatic fun fail(code: String, message: String): Nothing = throw RestartException(code, message)

    private fun requireStable(condition: Boolean, code: String, message: String) {
        if (!condition) fail(code, message)
    }

    /**
     * The nullable overload always uses the manifest_invalid code and builds its message lazily.
     */
    private inline fun <T> requireStable(value: T?, fallback: () -> String): T = value ?: fail("manifest_invalid", fallback())
}

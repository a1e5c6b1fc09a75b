/*
 * Stand-in for the repackaged Apache httpmime MultipartEntity that ships inside the EaseMob chat
 * SDK jar (internal.org.apache.http.entity.mime), which no public registry serves: it hands on to
 * Apache's own org.apache.http.entity.mime.MultipartEntity (httpmime).
 */
package internal.org.apache.http.entity.mime;

public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {
}

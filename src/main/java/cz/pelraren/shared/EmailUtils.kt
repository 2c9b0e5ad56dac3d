/*
 * Builds a complete HTML email page around content supplied by the caller. The page has a fixed
 * head with an inline stylesheet, a header with a linked logo, and a body container into which the
 * content is inserted, followed by a fixed footer. makeEmail opens the wrapper divs and FOOTER
 * closes them, so the two must be changed together.
 */
package cz.pelraren.shared

object EmailUtils {

    /**
     * Exposed as a static method so Java callers can call EmailUtils.makeEmail directly.
     */
    @JvmStatic
    fun makeEmail(body: String): String {

        // The body string is concatenated verbatim, so it must already be HTML; markup characters
        // in plain text will be interpreted, and unclosed tags in it would break the closing
        // structure that follows.
        return ("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">"
                + "<html>"
                + "<head>"
                + "<meta charset=\"UTF-8\" />"
                + "<title></title>"
                + "<style>"
                + "*{margin: 0 auto;padding: 0;font-family: Arial;}"
                + ".header{width:100%;background: #fff;height: 60px;border-bottom: 2px solid #ddd;}"
                + ".header img{margin: 13px 0 14px 20px;max-height: 35px;}"
                + ".body{background: #eee;padding: 30px 0;}"
                + ".body .inner{box-sizing: border-box;padding: 20px;background: #fff;}"
                + ".footer{background: #1e1e1e;width: 100%;padding: 5px 0;}"
                + ".footer img{margin: 5px 0;max-height: 30px;}"
                + ".inner{max-width: 1000px;width: 100%;padding: 0 20px;box-sizing: border-box;}"
                + ".footer .inner{display: flex;flex-wrap: wrap;justify-content: space-arround;}"
                + ".footer .inner div{/*width: 33.3333%;*/display: inline-block;/*float: left;*/height: 40px;}"
                + ".footer a{font-size: 14px;line-height: 40px;color: #fff;}"
                + ".footer .part2{text-align: center;min-width: 300px;}"
                + ".footer .part3{text-align: right;}"
                + ".footer .part3 a{text-decoration: none;}"
                + "table{width: 100%;border-collapse: separate;border: 1px solid #dedede;border-spacing: 1px;}"
                + "table th{background: #dedede;}"
                + "table td, table th{padding: 5px;}"
                + "h1,h2,h3,p,table{margin-bottom: 35px;}"
                + "</style>"
                + "</head>"
                + "<body>"
                + "<div class=\"header\">"
                + "<div class=\"inner\">"
                + "<a href=\"https://www.cashdesk.example/\" title=\"www.cashdesk.example\">"
                + "<img src=\"https://media.vendor.example/newsletter-img/logo-pexeso.png\" alt=\"Pokladna pexeso logo hlavička\" /></a></div>"
                + "</div>"
                + "<div class=\"body\">"
                + "<div class=\"inner\">"
                + body
                + FOOTER)
    }

    /**
     * Starts by closing the "inner" and "body" divs opened just before the body content, then adds
     * the dark footer with a single link and ends the document.
     */
    private const val FOOTER = "</div></div>" +
            "<div class=\"footer\">" +
            "<div class=\"inner\">" +
            "<a href=\"https://www.vendor.example/\" title=\"Vendor, s.r.o.\">Vendor, s.r.o.</a>" +
            "</div>" +
            "</div>" +
            "</body>" +
            "</html>"
}

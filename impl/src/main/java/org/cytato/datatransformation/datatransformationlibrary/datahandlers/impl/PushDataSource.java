/*
 * Serves a JSON array of Base64 strings as a sequence of data elements, writing each decoded
 * payload to its own file under a temporary subdirectory. The constructor parses the array into a
 * list and obtains the subdirectory once. Each call to next removes the first string, decodes it,
 * writes the bytes, and wraps the file in a LocalFileDataElement whose id is a hash of those bytes
 * and whose content type is probed from the file. hasNext and nextContentType work on the same
 * list, so every call to next or nextContentType uses up one entry.
 */
package org.cytato.datatransformation.datatransformationlibrary.datahandlers.impl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.cytato.datatransformation.datatransformationlibrary.dataelements.DataElement;
import org.cytato.datatransformation.datatransformationlibrary.dataelements.impl.LocalFileDataElement;
import org.cytato.datatransformation.datatransformationlibrary.datahandlers.ContentTypeDataSource;
import org.cytato.datatransformation.datatransformationlibrary.datahandlers.DataSource;
import org.cytato.datatransformation.datatransformationlibrary.model.ContentType;
import org.cytato.datatransformation.datatransformationlibrary.model.Parameter;
import org.cytato.datatransformation.datatransformationlibrary.tmpfilemanagement.TempFileManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts both as a plain iterator of elements and as a source of content types; the two views read
 * from one shared list rather than separate copies.
 */
public class PushDataSource implements DataSource, ContentTypeDataSource {

	/**
	 * Set by close and read only by hasNext; next itself does not check it.
	 */
	private boolean closed = false;
	/**
	 * Kept so that every file written by next goes under the same subdirectory.
	 */
	String tmpDownloadDir;
	/**
	 * Pending Base64 strings in input order; next takes from the front, so elements come out first
	 * in, first out.
	 */
	private List<String> elements;
	/**
	 * Shared by all instances; next logs failures here at warn level instead of throwing them.
	 */
	private static Logger log = LoggerFactory.getLogger(PushDataSource.class);

	/**
	 * Builds a two-entry list and drains it through the DataSource interface, so each entry goes
	 * through the decode-and-write path once.
	 */
	public static void main(String[] args) throws Exception {
		ArrayList<String> list = new ArrayList<String>();
		list.add("/9j/4AAQSkZJRgABAQAAAQABAAD/2wCEAAkGBhAREA8QEBAPEBAQDxAPEBAQEBAPEA8QFBAVFBUQFRUXGyYeFxkjGRQSHy8gIycpLC4sFR4xNTAqNSYrLCkBCQoKDgwOGg8PGi4iHBwpKSopKiw1Ly4pMCkpLCksLCwpNSosKSkqKjApKS0sNSwsKSwsKS0pLCwpLCwsKSwsKf/AABEIAOEA4QMBIgACEQEDEQH/xAAcAAEAAQUBAQAAAAAAAAAAAAAAAQMEBQYHAgj/xAA/EAACAQICBgYHBAkFAAAAAAAAAQIDEQQhBQYSMVFhB0FxgZGhExQiQlKxwTJi0fAjM3KCkqKy4fEVQ1ODwv/EABoBAQACAwEAAAAAAAAAAAAAAAABAwIEBQb/xAAvEQEAAgEDAwEGBAcAAAAAAAAAAQIDBBEhEjFBBRMUIjJRcWGRobEVM0JygcHR/9oADAMBAAIRAxEAPwDhoAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAABIEEixsurWo1fF2l+rpb9trNpb2lw5vIzpjtedqwqy5aYq9V52hrdiLHatEdFmFSX6Kdd9cpP2H3ysvBMy0+jDCtWeFprsqJP8ApNr3OY72hz/4nWZ+GkzD5/aIOtae6HoWcsPKdKXw1PapvltJu3e+4wlHojrv7dejF8FaT+afkYe65N+OV0eoYNt5nb8NuWgkHQ59EU+rFU++NvnIxuN6LsbBXh6OquMJfXd5kTpcseGVdfp5/q/Pj92nAu8doqtRdqtOcH96LSfY9zLWxrzExxLci0WjeJQCSCEgAAAAAAAAAAAAAAAAAAAAASiCUBtWouq3rdXbmv0NN3lfdJpXs+SWb/ud20RoWCjFuNoq2xTaSvbdOa48FuRrnR9oFU8PQp23x9LU52adu+bX8Bvx14r7KkVjvPd5u1vecs5LfLHEQixIBgvQ0U9lLckuxJFanRlLKMW+wr/6PVfwrtZj11r3lPs7W7Ruxs2WdfDQebir8UrPxWZmqmg6vVsPv/sY3GYKrT+1BpcVmvFF2PJWZ4lr5cNoj4qsBpHQ8KkXGUY1YvfGok33S6+9M5vrP0aq0qmEvdZyoyya7PzbmdVqTLPERvya3Nb0bVsVcsbXhoUz309urHO34eHznVouLcZJqSdmmrNPgeDrOump8cTCVWlFRxEFdpbqqX5/KOUVINNpppptNPJp8DjajBbDbae3h6fR6uupp1R3jvDwADWbgAAAAAAAAAAAAAAAAAABWwcb1KafXOK8yie6UrST4NPwZMd0TzD6f1ap2i+UKcf6pfUzRrmpuNVSjCSd1Uo05ruun5OJsZ18vzS83p+McQFzgcJ6SWf2Vv8AwLYzOio/o0+Lb87Gtlt014b+npF78rqMFFWSSSLWrpajHfK/Ymyhp6q1CKW5vP8AA12cirDgi8byu1GqnFPTWGzQ07QeW1btTS8S9UlJZWafXvTRodSRk9W9JbNT0Un7Ek2rvKMkr/K5bl0nTXqr4UYfUOq/ReO6dZdCqEfTU1ZX9uK3K/vI1abOiY/G0HCcJ1aaUoyi1tLrRzqaNzRXtau1vDmeqYqUvE08qM119a/Nmcz6S9XFTnHFU1aFV2qL4anU+/PvXM6hsllpzRKxOFr0XvlBuHKazT8UjZ1OOMmOY8tPQ5pwZot4nu4FYg9TTTae9ZNcGeTzb2wAAAAAAAAAAAAAAAAAABKIJQHcOiKc/VaF3dbdRLlC0sv5V4HSznHRLJeq4b/t8fbOjHXt2r9oedp81/7p/ckzKaGxCacOtO67GYepNLNtJcXkkYutrJTpu8JOUlu2d3izCcNssbQsjU0wW6rS3rEYeM4uMldMw2J1bfuT7pL6ox2jukGm8q1OUH8UfbXet6Njwel6Fb9XVhLkpLa7080as48+nnmNv2btcul1ccTE/pLVMdomvTTbptrjD2/JZmCq45J2tK/Bq3zzOplti9GUqqtUpwnzcVfx3mxi123zxu1c/pXV/Ltt93MHim+rzJU2+Bs2mdTVFOdC7SzdN5u33X9DXoUzqY82PJXergZtNlw26ciIxK9OB6hTKyp5PsFrJpR88a14T0WOxdNZKNeduxyuvmYk2TpFt/qmMt/yR8fRxua2ecyfNP3e1xTvSsz9IAAYLAAAAAAAAAAAAAAAAAlEEgdf6JdJJYdXdlRrPa5Rll/7N5x2tSzVGN/vT3dyONdGelVTxE6MnaNeLt+0k/o34HQ5Rs2n1ZHodHSmbHE28cPG+pZMmmzWrXiLc/mrYnG1KjvOblyvkuxbiaWjq0vs0qsr9apza8bFA6tqxjlVwtKXvKOxL9qOX4PvL9VnnTUiaxw1NBpY1uSa3ttPf7uX4jBVKb2akJQlZO0lZ2fX5CETedeNDSmoV4K7gtmaW/YvdPud/E02ECcGojNj6vPljqtHOmyzTx4lfYLTeJp/ZrTtwk9teZs+htb3OUYV4pOTspxulfmnuNRhTMjozAyqVIRj8SbfBJ5s19RhxWrMzH+W5pNRnpaIrMz+DohpGmsGoYiolkm9pLhtK787m8I1HTU1OvNrcrR8F/k5WjmYvP2d/wBSrE44377sbCmVnTy7Wl4s9wplZUr5M6M2cetHzLrVi/S47F1PixFVrsUml5IxJvvS9oJUMZGtFWjiouUrZL00Hszff7Mu1s0I4uSJi0xL1GK0WpEwAAwWAAAAAAAAAAAAAAAAAAAq4bEypzjODtKElKL4NO52fQuloYuhCtG21bZqRvnGS/PhY4mZvVfWSeDq7avKnKyqQ+JcVzRvaPU+xvz2ly/UtF71j+H5o7f8dfjA2HVbTnq03Gd/RTttfdfxL6mv6OxlKvTjVoyUoSzy3p8GursL2FM7uSK5adM9peSwzk0+TqjiYdVpVYzSlFqUWsmndNGNxeq+GqPa2HFvNuD2b92403R+Oq0f1c5RXDfF9zyM5Q1rrL7UKcuecfqcW2ly453xy9PXX4M9ds1f9shDVDDrrqP95L6GUwmAp0lanFR48X2swS1pqP8A24eMilV0zWnltbK+7l57zC2LPfi8/qsrn0uPnHXn7MzpTSqppxi05tZL4ebNbjA9RgVYwL8dIxxtDVy5bZrbz2RCBVUSVEic0k2+onfdERs5V05xXoMI+v1mul2eip7XmkcdOk9Nel1PEUMKnnh6cp1LdVWs1K3dFR8Tmxz8073l2dLExijcABS2AAAAAAAAAAAAAAAAAAACSCQMroLWOvg57dGWTttQlnCa5r67zqer2v8AhMTaM5KhVfuVGlGT+7Pd42ZxcXNnDqb4uI7NLUaLFn5mNp+r6XpWy4Pc+prky5pwPnPRms2Lw2VDEVYL4FNuH8Dy8jYMP0taQirS9Xqc50VfyaNyNbWe8ObPpd6/LMS7pGmVoROGS6Ysd1UsGufom/nIqaK6YsZCpevClWg/djFUZw/ZlH5NMwnU0lnGhyxHh3WMD2kaDo7pewVSKcvWKT61PDuql+9Tf0K+I6WtGxWeIm+UMLU2v53Yn2lfqj2OSOOmW7TmkrtpI1jXTXOlgKPpJ2lVkn6vQv7U5dVSS6oI0XTvTY2nHB0GpblWxDUpR5xprJPtfccz0jpOriKkqtapOrUm7ynNtt8uS5LJFN88RG1Wzi0lrTvft9HnHY2dapUrVJOVSpJznJ73Ju7ZbkkGk6gAAAAAAAAAAAAAAAAAAAAAAHulScnZIDykXdDRk5Z22Vxll5F9hcFGGbzlx4dheKZbGP6qLZfos6ehI+9KT7LIrrQ9L4X3zZXUyVMy6YV9dvqtpaEpPqkuyV/mi7w2Bpw+zFX4vOXiydslVCNohlvM+VfvfizzKCeTzXCVpI8bY2wLDGaGhLOHsS4e6/wMFVpOLcZJprembY5GP0rhduLa+1FXT4x4GMwsrae0sACSCtaAAAAAAAAAAAAAAAAAAAASgJjG7sjK4ekoLn1stMFD3vAudoupHlr5bb8Qr7ZUpRct3+C2i75F/BpKyJtbZhSm6pGglvbZUUI8PmWtXFpc2UXjJciv4pXfDXhkHCPD5lOVPgy1jjHyZXhXushzCY6bI2yVMp1n1lL0hlE7sJjZdKYlMtvSEuYGDrwtKS4NoplSvK8pPjJlMqXgAAAAAAAAAAAAAAAAAAEog9Q3oC+hkkhtEQmHYt6lHRuqUqiTuy49aXEsLEbRE7SmN68KzqXJ2yimelFk7o6ZVdsrUJ7y3UUe1MxmzOtdlzKpk+woKZTqVSntkQmy5VQp4ivaL8EU9sp15XiyURC1IAMFgAAAAAAAAAAAAAAAAAABMXmQSgLiMidsoqQ2iWOyrtkqRR2htDdOy42xtlvtEbRCVw6p5dYo7QuShU2xtlO4uTujZV2yJyyKdyGwbPIAMWQAAAAAAAAAAAAAAAAAABKIAEgAAAABLACEAAJGAAgAAEAAJAAAAAAAAAAB/9ku003d");
		list.add("/9j/4AAQSkZJRgABAQAAAQABAAD/2wCEAAkGBhAREA8QEBAPEBAQDxAPEBAQEBAPEA8QFBAVFBUQFRUXGyYeFxkjGRQSHy8gIycpLC4sFR4xNTAqNSYrLCkBCQoKDgwOGg8PGi4iHBwpKSopKiw1Ly4pMCkpLCksLCwpNSosKSkqKjApKS0sNSwsKSwsKS0pLCwpLCwsKSwsKf/AABEIAOEA4QMBIgACEQEDEQH/xAAcAAEAAQUBAQAAAAAAAAAAAAAAAQMEBQYHAgj/xAA/EAACAQICBgYHBAkFAAAAAAAAAQIDEQQhBQYSMVFhB0FxgZGhExQiQlKxwTJi0fAjM3KCkqKy4fEVQ1ODwv/EABoBAQACAwEAAAAAAAAAAAAAAAABAwIEBQb/xAAvEQEAAgEDAwEGBAcAAAAAAAAAAQIDBBEhEjFBBRMUIjJRcWGRobEVM0JygcHR/9oADAMBAAIRAxEAPwDhoAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAABIEEixsurWo1fF2l+rpb9trNpb2lw5vIzpjtedqwqy5aYq9V52hrdiLHatEdFmFSX6Kdd9cpP2H3ysvBMy0+jDCtWeFprsqJP8ApNr3OY72hz/4nWZ+GkzD5/aIOtae6HoWcsPKdKXw1PapvltJu3e+4wlHojrv7dejF8FaT+afkYe65N+OV0eoYNt5nb8NuWgkHQ59EU+rFU++NvnIxuN6LsbBXh6OquMJfXd5kTpcseGVdfp5/q/Pj92nAu8doqtRdqtOcH96LSfY9zLWxrzExxLci0WjeJQCSCEgAAAAAAAAAAAAAAAAAAAAASiCUBtWouq3rdXbmv0NN3lfdJpXs+SWb/ud20RoWCjFuNoq2xTaSvbdOa48FuRrnR9oFU8PQp23x9LU52adu+bX8Bvx14r7KkVjvPd5u1vecs5LfLHEQixIBgvQ0U9lLckuxJFanRlLKMW+wr/6PVfwrtZj11r3lPs7W7Ruxs2WdfDQebir8UrPxWZmqmg6vVsPv/sY3GYKrT+1BpcVmvFF2PJWZ4lr5cNoj4qsBpHQ8KkXGUY1YvfGok33S6+9M5vrP0aq0qmEvdZyoyya7PzbmdVqTLPERvya3Nb0bVsVcsbXhoUz309urHO34eHznVouLcZJqSdmmrNPgeDrOump8cTCVWlFRxEFdpbqqX5/KOUVINNpppptNPJp8DjajBbDbae3h6fR6uupp1R3jvDwADWbgAAAAAAAAAAAAAAAAAABWwcb1KafXOK8yie6UrST4NPwZMd0TzD6f1ap2i+UKcf6pfUzRrmpuNVSjCSd1Uo05ruun5OJsZ18vzS83p+McQFzgcJ6SWf2Vv8AwLYzOio/o0+Lb87Gtlt014b+npF78rqMFFWSSSLWrpajHfK/Ymyhp6q1CKW5vP8AA12cirDgi8byu1GqnFPTWGzQ07QeW1btTS8S9UlJZWafXvTRodSRk9W9JbNT0Un7Ek2rvKMkr/K5bl0nTXqr4UYfUOq/ReO6dZdCqEfTU1ZX9uK3K/vI1abOiY/G0HCcJ1aaUoyi1tLrRzqaNzRXtau1vDmeqYqUvE08qM119a/Nmcz6S9XFTnHFU1aFV2qL4anU+/PvXM6hsllpzRKxOFr0XvlBuHKazT8UjZ1OOMmOY8tPQ5pwZot4nu4FYg9TTTae9ZNcGeTzb2wAAAAAAAAAAAAAAAAAABKIJQHcOiKc/VaF3dbdRLlC0sv5V4HSznHRLJeq4b/t8fbOjHXt2r9oedp81/7p/ckzKaGxCacOtO67GYepNLNtJcXkkYutrJTpu8JOUlu2d3izCcNssbQsjU0wW6rS3rEYeM4uMldMw2J1bfuT7pL6ox2jukGm8q1OUH8UfbXet6Njwel6Fb9XVhLkpLa7080as48+nnmNv2btcul1ccTE/pLVMdomvTTbptrjD2/JZmCq45J2tK/Bq3zzOplti9GUqqtUpwnzcVfx3mxi123zxu1c/pXV/Ltt93MHim+rzJU2+Bs2mdTVFOdC7SzdN5u33X9DXoUzqY82PJXergZtNlw26ciIxK9OB6hTKyp5PsFrJpR88a14T0WOxdNZKNeduxyuvmYk2TpFt/qmMt/yR8fRxua2ecyfNP3e1xTvSsz9IAAYLAAAAAAAAAAAAAAAAAlEEgdf6JdJJYdXdlRrPa5Rll/7N5x2tSzVGN/vT3dyONdGelVTxE6MnaNeLt+0k/o34HQ5Rs2n1ZHodHSmbHE28cPG+pZMmmzWrXiLc/mrYnG1KjvOblyvkuxbiaWjq0vs0qsr9apza8bFA6tqxjlVwtKXvKOxL9qOX4PvL9VnnTUiaxw1NBpY1uSa3ttPf7uX4jBVKb2akJQlZO0lZ2fX5CETedeNDSmoV4K7gtmaW/YvdPud/E02ECcGojNj6vPljqtHOmyzTx4lfYLTeJp/ZrTtwk9teZs+htb3OUYV4pOTspxulfmnuNRhTMjozAyqVIRj8SbfBJ5s19RhxWrMzH+W5pNRnpaIrMz+DohpGmsGoYiolkm9pLhtK787m8I1HTU1OvNrcrR8F/k5WjmYvP2d/wBSrE44377sbCmVnTy7Wl4s9wplZUr5M6M2cetHzLrVi/S47F1PixFVrsUml5IxJvvS9oJUMZGtFWjiouUrZL00Hszff7Mu1s0I4uSJi0xL1GK0WpEwAAwWAAAAAAAAAAAAAAAAAAAq4bEypzjODtKElKL4NO52fQuloYuhCtG21bZqRvnGS/PhY4mZvVfWSeDq7avKnKyqQ+JcVzRvaPU+xvz2ly/UtF71j+H5o7f8dfjA2HVbTnq03Gd/RTttfdfxL6mv6OxlKvTjVoyUoSzy3p8GursL2FM7uSK5adM9peSwzk0+TqjiYdVpVYzSlFqUWsmndNGNxeq+GqPa2HFvNuD2b92403R+Oq0f1c5RXDfF9zyM5Q1rrL7UKcuecfqcW2ly453xy9PXX4M9ds1f9shDVDDrrqP95L6GUwmAp0lanFR48X2swS1pqP8A24eMilV0zWnltbK+7l57zC2LPfi8/qsrn0uPnHXn7MzpTSqppxi05tZL4ebNbjA9RgVYwL8dIxxtDVy5bZrbz2RCBVUSVEic0k2+onfdERs5V05xXoMI+v1mul2eip7XmkcdOk9Nel1PEUMKnnh6cp1LdVWs1K3dFR8Tmxz8073l2dLExijcABS2AAAAAAAAAAAAAAAAAAACSCQMroLWOvg57dGWTttQlnCa5r67zqer2v8AhMTaM5KhVfuVGlGT+7Pd42ZxcXNnDqb4uI7NLUaLFn5mNp+r6XpWy4Pc+prky5pwPnPRms2Lw2VDEVYL4FNuH8Dy8jYMP0taQirS9Xqc50VfyaNyNbWe8ObPpd6/LMS7pGmVoROGS6Ysd1UsGufom/nIqaK6YsZCpevClWg/djFUZw/ZlH5NMwnU0lnGhyxHh3WMD2kaDo7pewVSKcvWKT61PDuql+9Tf0K+I6WtGxWeIm+UMLU2v53Yn2lfqj2OSOOmW7TmkrtpI1jXTXOlgKPpJ2lVkn6vQv7U5dVSS6oI0XTvTY2nHB0GpblWxDUpR5xprJPtfccz0jpOriKkqtapOrUm7ynNtt8uS5LJFN88RG1Wzi0lrTvft9HnHY2dapUrVJOVSpJznJ73Ju7ZbkkGk6gAAAAAAAAAAAAAAAAAAAAAAHulScnZIDykXdDRk5Z22Vxll5F9hcFGGbzlx4dheKZbGP6qLZfos6ehI+9KT7LIrrQ9L4X3zZXUyVMy6YV9dvqtpaEpPqkuyV/mi7w2Bpw+zFX4vOXiydslVCNohlvM+VfvfizzKCeTzXCVpI8bY2wLDGaGhLOHsS4e6/wMFVpOLcZJprembY5GP0rhduLa+1FXT4x4GMwsrae0sACSCtaAAAAAAAAAAAAAAAAAAAASgJjG7sjK4ekoLn1stMFD3vAudoupHlr5bb8Qr7ZUpRct3+C2i75F/BpKyJtbZhSm6pGglvbZUUI8PmWtXFpc2UXjJciv4pXfDXhkHCPD5lOVPgy1jjHyZXhXushzCY6bI2yVMp1n1lL0hlE7sJjZdKYlMtvSEuYGDrwtKS4NoplSvK8pPjJlMqXgAAAAAAAAAAAAAAAAAAEog9Q3oC+hkkhtEQmHYt6lHRuqUqiTuy49aXEsLEbRE7SmN68KzqXJ2yimelFk7o6ZVdsrUJ7y3UUe1MxmzOtdlzKpk+woKZTqVSntkQmy5VQp4ivaL8EU9sp15XiyURC1IAMFgAAAAAAAAAAAAAAAAAABMXmQSgLiMidsoqQ2iWOyrtkqRR2htDdOy42xtlvtEbRCVw6p5dYo7QuShU2xtlO4uTujZV2yJyyKdyGwbPIAMWQAAAAAAAAAAAAAAAAAABKIAEgAAAABLACEAAJGAAgAAEAAJAAAAAAAAAAB/9ku003d");
		// The list is serialised to JSON because the constructor expects a JSON array string; null
		// is passed for the parameters, which the constructor does not read.
		DataSource ds = new PushDataSource(new Gson().toJson(list), null);
		// Runs exactly twice, since each next call removes one entry, even when that entry fails
		// to decode or write.
		while (ds.hasNext()) {
			ds.next();
		}
	}

	/**
	 * Expects input to be a JSON array of strings, for example ["AAEC","AwQF"], which Gson turns
	 * into a two-entry List<String>.
	 */
	public PushDataSource(String input, Parameter[] inputParameters) throws Exception {
		// Add all input elements to structure.
		elements = new Gson().fromJson(input, new TypeToken<List<String>>() {
		}.getType());
		// Called once per instance, so all elements from this source share one directory for their
		// files.
		tmpDownloadDir = TempFileManager.genarateTempSubDir();
		log.debug("Managed to create temporary directory to " + tmpDownloadDir);
	}

	/**
	 * Reports only whether close was called; it does not show whether any elements remain.
	 */
	public boolean isClosed() {
		return closed;
	}

	@Override
	public boolean hasNext() {
		// After close, this returns false even if strings are still queued, so a loop like the one
		// in main stops early.
		if (closed) {
			return false;
		}
		// An entry that will fail in next still counts here, so true does not promise that next
		// returns a non-null element.
		return !elements.isEmpty();
	}

	/**
	 * Never throws. It returns null when the list is empty or when decoding, writing or typing
	 * fails, and the failure is only logged, with its cause.
	 */
	@Override
	public DataElement next() {
		// Stays null on every failure path, because it is only assigned after the payload has been
		// written.
		LocalFileDataElement elm = null;
		try {
			// Turns an empty list into the same logged, null-returning path as other failures, so
			// callers never get an exception here.
			if (elements.isEmpty()) {
				throw new Exception("no more elements");
			}
			// The entry is removed before decoding, so a bad entry is consumed and not retried;
			// the next call moves on to the following string.
			byte[] payload = Base64.decodeBase64(elements.remove(0).getBytes());
			// The id comes from the decoded bytes, so two identical payloads get the same id and
			// the same DocumentName. For example, an empty payload hashes to 1.
			String id = String.valueOf(Arrays.hashCode(payload));
			// Strips the last dot and everything after it from the generated name, for example
			// "/tmp/d/abc.tmp" becomes "/tmp/d/abc", so the file is written without that
			// extension.
			String fileName = TempFileManager.generateTempFileName(tmpDownloadDir).replaceAll("\\.[^\\.]*$", "");
			// Writes the raw decoded bytes; an I/O failure here ends up in the catch block and
			// returns null.
			Files.write(Paths.get(fileName), payload);
			elm = new LocalFileDataElement();
			elm.setContent(new File(fileName));
			// DocumentName is given the same hash-based id as setId, so both values match for
			// every element.
			elm.setAttribute("DocumentName", id);
			elm.setId(id);
			// Without an extension, the result depends on whatever detectors the platform has
			// installed; Files.probeContentType returns null when the type cannot be determined,
			// and that null is stored in the ContentType.
			String mimeType = Files.probeContentType(Paths.get(fileName));
			elm.setContentType(new ContentType(mimeType, new ArrayList<>()));
		} catch (Exception e) {
			// Logs the exception itself, so its cause and stack trace are kept even though the
			// caller only sees null.
			log.warn("Did not manage to get next element...", e);
		}
		return elm;
	}

	/**
	 * Only flips the flag that hasNext reads; it leaves the queued strings and any files already
	 * written in place.
	 */
	public void close() {
		closed = true;
	}

	/**
	 * Moves forward exactly like next, so the element it reads is gone afterwards and only its
	 * content type is returned.
	 */
	public ContentType nextContentType() {
		DataElement de = next();
		// A failed or empty next maps to null here, so null does not tell apart running out of
		// entries from a failed decode or write.
		return de == null ? null : de.getContentType();
	}
}

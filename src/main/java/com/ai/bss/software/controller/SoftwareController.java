/*
 * Serves HTTP endpoints under /dmp/software for application types and software upgrade packages.
 * Most endpoints are POST, bind a JSON body and hand it to IotApplicationTypeService or
 * IotSoftwareApkService, then wrap the result in a ResponseResult. Several endpoints turn a thrown
 * exception into an error result that carries its message. Paged queries build a PageInfo from a
 * one-based page number and read the total count back from it. The only GET endpoint, download,
 * checks the name against the configured folder, then asks a shared DownloadHandler for the bytes
 * and returns them as an attachment.
 */
package com.ai.bss.software.controller;

import com.ai.abc.exception.BaseException;
import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.infrastructure.protocol.RequestParams;
import com.ai.bss.infrastructure.protocol.ResponseResult;
import com.ai.bss.software.dto.ApkPageRequestDto;
import com.ai.bss.software.dto.ApkPageRespDto;
import com.ai.bss.software.dto.IotApplicationTypeDto;
import com.ai.bss.software.dto.IotSoftwareApkDto;
import com.ai.bss.software.dto.UploadImageDto;
import com.ai.bss.software.dto.UploadSoftwareApkDto;
import com.ai.bss.software.model.IotApplicationType;
import com.ai.bss.software.model.IotSoftwareApk;
import com.ai.bss.software.service.IotApplicationTypeService;
import com.ai.bss.software.service.IotSoftwareApkService;
import com.ai.bss.software.utils.DownloadHandler;
import com.ai.bss.software.utils.DownloadRequest;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping("/dmp/software")
public class SoftwareController {

	/**
	 * Injection is optional: if no such bean exists the field stays null, and the four
	 * application-type endpoints call it without a check, so they rely on the bean being present.
	 */
	@Autowired(required = false)
	IotApplicationTypeService iotApplicationTypeService;

	@Autowired
	IotSoftwareApkService iotSoftwareApkService;

	/**
	 * Base directory for downloads. When oss_folder is not set, Spring supplies the literal
	 * "Empty", and isInsideFolder then resolves names under a relative directory of that name.
	 */
	@Value("${oss_folder:Empty}")
	private String folder;
	
	@Value("${image_folder:Empty}")
	private String imageFolder;
	
	@Value("${software_url:Empty}")
	private String software_url;

	/**
	 * A single handler, created here rather than injected, serves every download request.
	 */
	private DownloadHandler handler = new DownloadHandler();

	@ResponseBody
	@RequestMapping(value = "/findIotApplicationTypeForPage", method = RequestMethod.POST)
	public ResponseResult findIotApplicationTypeForPage(@RequestBody RequestParams<IotApplicationTypeDto> requestParams) {
		// A supplied page number is lowered by one before building PageInfo, e.g. 3 becomes 2; a
		// missing one gives the first page, 0. Page size defaults to 10.
		int pageNumber = requestParams.getPageNumber() == null ? 0 : (requestParams.getPageNumber() - 1);
		int pageSize = requestParams.getPageSize() == null ? 10 : requestParams.getPageSize();
		PageInfo page = new PageInfo(pageNumber, pageSize);
		List<IotApplicationType> iotApplicationTypeList = iotApplicationTypeService.findIotApplicationTypeForPage(requestParams.getBusinessParams(),page);
		return ResponseResult.sucess(page.getTotalNumber(), iotApplicationTypeList);
	}

	@ResponseBody
	@RequestMapping(value = "/findIotApplicationType", method = RequestMethod.POST)
	public ResponseResult findIotApplicationType() {
		List<IotApplicationType> iotApplicationTypeList = iotApplicationTypeService.findIotApplicationType();
		return ResponseResult.sucess(iotApplicationTypeList);
	}

	@ResponseBody
	@RequestMapping(value = "/findIotApplicationTypeById", method = RequestMethod.POST)
	public ResponseResult findIotApplicationTypeById(@RequestBody IotApplicationType iotApplicationType) {
		IotApplicationType iotApplicationTypeResult = null;
		// If the bound object is null, no lookup is made and a success with null data is returned.
		if (null != iotApplicationType) {
			iotApplicationTypeResult = iotApplicationTypeService.findIotApplicationType(iotApplicationType.getId());
		}

		return ResponseResult.sucess(iotApplicationTypeResult);
	}

	@ResponseBody
	@RequestMapping(value = "/addIotApplicationType", method = RequestMethod.POST)
	public ResponseResult addIotApplicationType(@RequestBody(required = false) IotApplicationType iotApplicationType) {
		// The body is optional, so a null type can reach the service; whatever it returns, null
		// included, is sent back as a success.
		IotApplicationType savedApplicationType = iotApplicationTypeService.saveIotApplicationType(iotApplicationType);

		return ResponseResult.sucess(savedApplicationType);
	}
	
	@ResponseBody
	@RequestMapping(value = "/addSoftwareInfo", method = RequestMethod.POST)
	public ResponseResult addSoftwareInfo(@RequestBody(required = false) IotSoftwareApkDto iotSoftwareApkDto) {
		IotSoftwareApk savedSoftwareApk = iotSoftwareApkService.saveIotSoftwareApk(iotSoftwareApkDto);

		return ResponseResult.sucess(savedSoftwareApk);
	}
	
	@ResponseBody
	@RequestMapping(value = "/deleteSoftwareApkStatus", method = RequestMethod.POST)
	public ResponseResult deleteSoftwareApkStatus(@RequestBody(required = false) IotSoftwareApk iotSoftwareApk) {
		// Any exception raised while reading the id or deleting becomes an error result with its
		// message rather than an HTTP error. A null body is one such case.
		try {
			iotSoftwareApkService.deleteIotSoftwareApk(iotSoftwareApk.getSoftwareApkId());
			return ResponseResult.sucess();
		} catch (Exception ex) {
			return ResponseResult.error(ex.getMessage());
		}

	}
	
	@ResponseBody
	@RequestMapping(value = "/updateSoftwareApkStatus", method = RequestMethod.POST)
	public ResponseResult updateSoftwareApkStatus(@RequestBody(required = false) IotSoftwareApkDto iotSoftwareApkDto) {
		try {
			iotSoftwareApkService.updateIotSoftwareApkStatus(iotSoftwareApkDto);
			return ResponseResult.sucess();
		} catch (Exception ex) {
			return ResponseResult.error(ex.getMessage());
		}
		
	}
	
	@ResponseBody
	@RequestMapping(value = "/uploadSoftwareApk", method = RequestMethod.POST)
	public ResponseResult uploadSoftwareApk(@RequestBody(required = false) MultipartFile file) {
		// The service's checked NoSuchAlgorithmException and SocketException are handled like any
		// runtime failure: each becomes an error result carrying the message.
		try {
			UploadSoftwareApkDto uploadSoftwareApkDto = iotSoftwareApkService.uploadSoftwareApk(file);
			return ResponseResult.sucess(uploadSoftwareApkDto);
		} catch (Exception ex) {
			return ResponseResult.error(ex.getMessage());
		}

	}
	
	@ResponseBody
	@RequestMapping(value = "/uploadCaptureImage", method = RequestMethod.POST)
	public ResponseResult uploadCaptureImage(@RequestBody(required = false) MultipartFile file) {
		// Failures are handled as in the APK upload; on success the data is the service's
		// UploadImageDto.
		try {
			UploadImageDto uploadImageDto = iotSoftwareApkService.uploadImage(file);
			return ResponseResult.sucess(uploadImageDto);
		} catch (Exception ex) {
			return ResponseResult.error(ex.getMessage());
		}

	}
	
	@ResponseBody
	@RequestMapping(value = "/findSoftwareApkList",method=RequestMethod.POST)
	public ResponseResult findSoftwareApkList(@RequestBody RequestParams<ApkPageRequestDto> requestParams) {
		// Same paging rule as the application-type query: a supplied number is lowered by one, a
		// missing one gives the first page, and the size defaults to 10.
		int pageNumber = requestParams.getPageNumber() == null ? 0 : (requestParams.getPageNumber() - 1);
		int pageSize = requestParams.getPageSize() == null ? 10 : requestParams.getPageSize();
		PageInfo page = new PageInfo(pageNumber, pageSize);
		List<ApkPageRespDto> apkPageRespDtos = new ArrayList<ApkPageRespDto>();
		ApkPageRequestDto apkPageRequestDto = requestParams.getBusinessParams();
		// Only BaseException is converted to an error result here. Other runtime exceptions, such
		// as one from null business params, propagate to Spring's own handling.
		try {
			apkPageRespDtos = iotSoftwareApkService.findSoftwareApkList(apkPageRequestDto.getProductId(), apkPageRequestDto.getApkNameOrVersion(), page);
			return ResponseResult.sucess(page.getTotalNumber(), apkPageRespDtos);
		} catch (BaseException e) {
			return ResponseResult.error(e.getMessage());
		}
	}
	
	@ResponseBody
	@RequestMapping(value = "/findSoftwareInfo", method = RequestMethod.POST)
	public ResponseResult findSoftwareInfo(@RequestBody IotSoftwareApkDto requestDto) {
		IotSoftwareApkDto iotSoftwareApkDto = iotSoftwareApkService.findSoftwareApkById(requestDto.getSoftwareApkId());
		// A missing package gives a success with no data rather than an error, so callers must
		// check the data field.
		if (null == iotSoftwareApkDto) {
			return ResponseResult.sucess();
		}
		return ResponseResult.sucess(iotSoftwareApkDto);
	}
	
	@ResponseBody
	@RequestMapping(value = "/download", method = RequestMethod.GET)
	public ResponseEntity<byte[]> download(@RequestParam String apkFileName,
			@RequestParam(required = false) Integer position) {
		// An empty name is rejected with code 10013 before any path is built.
		if (StringUtils.isEmpty(apkFileName)) {
			throw new BaseException("10013", "文件名不能为空");
		}
		// A name that resolves outside the folder, or to the folder itself, gets the same 21201
		// error as a file that does not exist.
		if (!isInsideFolder(folder, apkFileName)) {
			throw new BaseException("21201", "升级文件不存在");
		}
		DownloadRequest request = new DownloadRequest();
		request.setFileName(apkFileName);
		// A missing position is sent to the handler as 0.
		request.setPosition(position == null ? 0 : position);
		byte[] content = handler.handle(request, folder);
		// A null result from the handler is treated as an absent file.
		if (null == content) {
			throw new BaseException("21201", "升级文件不存在");
		}
		String contentDispositionValue = "attachment; filename=\"" + request.getFileName() + "\"";
		return ResponseEntity.ok().header("Content-Disposition", contentDispositionValue).body(content);
	}

	/**
	 * Makes the base absolute, resolves the name against it and normalizes, so ".." segments
	 * collapse before the test. startsWith compares whole path components. With base /data/apk:
	 * "v1.apk" gives /data/apk/v1.apk, true; "../x.apk" gives /data/x.apk, false; "../apk2/x"
	 * gives /data/apk2/x, false; "." gives the base itself, false; an absolute name replaces the
	 * base and fails. A null base means the working directory.
	 */
	private static boolean isInsideFolder(String baseFolder, String fileName) {
		try {
			Path base = Paths.get(baseFolder == null ? "" : baseFolder).toAbsolutePath().normalize();
			Path target = base.resolve(fileName).normalize();
			return target.startsWith(base) && !target.equals(base);
		} catch (InvalidPathException e) {
			return false;
		}
	}

}
